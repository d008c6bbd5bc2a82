/*
 * Holds one message forwarded to the web side for a user: sender, body, receive and forwarding
 * times, read state and extra values in a string map. Its id is derived from the content rather
 * than taken from smsId.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

import com.brirodor.emailfwd.utils.HashUtils;

public class SendWebRequest implements MessageRequest {

	/**
	 * 从手机端获取的消息id。手机端为 sms id
	 */
	private String smsId;

	private String deviceId;

	private String body;

	private String smsFrom;

	private String smsFromName;

	private long smsRecvTime;

	private boolean unread;

	/**
	 * 后台转发给web端的时间
	 */
	private long smsFwdwebTime;

	private String userName;

	private Map<String, String> otherProps;

	public String getBody() {
		return body;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Concatenation turns the long smsRecvTime into text, and null parts join as "null": time
	 * 1000, sender "a", body "b" and no user give "1000abnull". deviceId, smsId and unread are
	 * left out, so records that differ only in those share an id. If hashing throws, the string's
	 * hashCode is returned in decimal instead.
	 */
	public String getId() {
		/**
		 * 直接hash以下内容：
		 * smsRecvTime + smsFrom + body + userName
		 */
		String tmpStr = smsRecvTime + smsFrom + body + userName;
		try {
			return HashUtils.digestHex(tmpStr);
		} catch (Exception ignored) {
			return String.valueOf(tmpStr.hashCode());
		}
	}

	public Map<String, String> getOtherProps() {
		return otherProps;
	}

	public String getSmsFrom() {
		return smsFrom;
	}

	public String getSmsFromName() {
		return smsFromName;
	}

	public long getSmsFwdwebTime() {
		return smsFwdwebTime;
	}

	public String getSmsId() {
		return smsId;
	}

	public long getSmsRecvTime() {
		return smsRecvTime;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setOtherProps(Map<String, String> otherProps) {
		this.otherProps = otherProps;
	}

	public void setSmsFrom(String smsFrom) {
		this.smsFrom = smsFrom;
	}

	public void setSmsFromName(String smsFromName) {
		this.smsFromName = smsFromName;
	}

	public void setSmsFwdwebTime(long smsFwdwebTime) {
		this.smsFwdwebTime = smsFwdwebTime;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public void setSmsRecvTime(long smsRecvTime) {
		this.smsRecvTime = smsRecvTime;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Shows only the device, body, sender and user, leaving out the times, read state and smsId.
	 */
	@Override
	public String toString() {
		return "SendWebRequest{" +
				"deviceId='" + deviceId + '\'' +
				", body='" + body + '\'' +
				", smsFrom='" + smsFrom + '\'' +
				", userName='" + userName + '\'' +
				'}';
	}
}
