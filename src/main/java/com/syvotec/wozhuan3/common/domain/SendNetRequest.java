/*
 * Carries one message to forward to a target number, with sender details, receive time and a
 * string map for extra values. Identity rests only on the key and the target number: equals,
 * hashCode and getKey all combine just those two fields, so requests for the same message and
 * number match whatever their body or device. The first-try time and real body are kept in the map
 * rather than in fields. Their setters create the map on first use, and their getters cope when it
 * is absent.
 */
package com.syvotec.wozhuan3.common.domain;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import com.brirodor.emailfwd.utils.HashUtils;
import com.brirodor.base.utils.TextUtils2;

public class SendNetRequest implements MessageRequest {
	private String deviceId;
	private String body;
	private String smsFrom;
	private String smsFromName;
	private long smsRecvTime;
	private String smsKey;
	private String targetNumber;
	private Map<String, String> otherProps;

	/**
	 * Returns the hex digest of smsKey followed by targetNumber, where a null field joins as the
	 * text "null". If hashing throws, it falls back to hashCode, which combines the same two
	 * fields with a "|" between them, so the key still depends only on them.
	 */
	private static String getKey(SendNetRequest n) {
		try {
			return HashUtils.digestHex(n.getSmsKey() + n.getTargetNumber());
		} catch (Exception ignored) {
			return String.valueOf(n.hashCode());
		}
	}

	/**
	 * Prints the Gson form of a sample request. Gson skips null fields by default, so the unset
	 * smsKey and otherProps do not appear.
	 */
	public static void main(String[] args) {
		SendNetRequest sendNetRequest = new SendNetRequest();
		Gson gson = new Gson();
		sendNetRequest.setBody("扫梁阿解放路");
		sendNetRequest.setSmsFrom("100000000");
		sendNetRequest.setSmsFromName("测测");
		sendNetRequest.setSmsRecvTime(System.currentTimeMillis());
		sendNetRequest.setDeviceId("aaa");
		sendNetRequest.setTargetNumber("10000000000");
		System.out.println(gson.toJson(sendNetRequest));
	}

	public String getBody() {
		return body;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Reads the value stored in the map. When there is no map or the entry is blank, it returns
	 * the current time without storing it, so repeated calls give different times. A non-numeric
	 * entry makes parseLong throw NumberFormatException.
	 */
	public long getFirstTryTime() {
		if (getOtherProps() != null) {
			String strFirstTry = getOtherProps().get("firstTryTime");
			if (TextUtils2.isNotBlank(strFirstTry)) {
				return Long.parseLong(strFirstTry);
			}
		}
		return System.currentTimeMillis();
	}

	public Map<String, String> getOtherProps() {
		return otherProps;
	}

	/**
	 * Returns null when there is no map or the map has no realBody entry.
	 */
	public String getRealBody() {
		if (getOtherProps() != null) {
			return getOtherProps().get("realBody");
		}
		return null;
	}

	public String getSmsFrom() {
		return smsFrom;
	}

	public String getSmsFromName() {
		return smsFromName;
	}

	public String getSmsKey() {
		return smsKey;
	}

	public long getSmsRecvTime() {
		return smsRecvTime;
	}

	public String getTargetNumber() {
		return targetNumber;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFirstTryTime(long firstTryTime) {
		// The map is created lazily, so the value is kept even on a request built without one. It
		// is stored as decimal text and parsed back by getFirstTryTime.
		if (getOtherProps() == null) {
			setOtherProps(new HashMap<>());
		}
		getOtherProps().put("firstTryTime", String.valueOf(firstTryTime));
	}

	public void setOtherProps(Map<String, String> otherProps) {
		this.otherProps = otherProps;
	}

	public void setRealBody(String realBody) {
		if (getOtherProps() == null) {
			setOtherProps(new HashMap<>());
		}
		getOtherProps().put("realBody", realBody);
	}

	public void setSmsFrom(String smsFrom) {
		this.smsFrom = smsFrom;
	}

	public void setSmsFromName(String smsFromName) {
		this.smsFromName = smsFromName;
	}

	public void setSmsKey(String smsKey) {
		this.smsKey = smsKey;
	}

	public void setSmsRecvTime(long smsRecvTime) {
		this.smsRecvTime = smsRecvTime;
	}

	public void setTargetNumber(String targetNumber) {
		this.targetNumber = targetNumber;
	}

	/**
	 * Leaves out otherProps, so the first-try time and real body are not shown.
	 */
	@Override
	public String toString() {
		return "SendNetRequest{" +
				"deviceId='" + deviceId + '\'' +
				", body='" + body + '\'' +
				", smsFrom='" + smsFrom + '\'' +
				", smsFromName='" + smsFromName + '\'' +
				", smsRecvTime=" + smsRecvTime +
				", smsKey='" + smsKey + '\'' +
				", targetNumber='" + targetNumber + '\'' +
				'}';
	}

	public String getKey() {
		return SendNetRequest.getKey(this);
	}

	/**
	 * Two requests are equal when they carry the same message to the same number, so the todo queue
	 * holds one entry per pair and a queued copy can be removed.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SendNetRequest)) return false;
		SendNetRequest that = (SendNetRequest) o;
		// String.valueOf turns null into "null", so two null keys count as equal. This matches
		// hashCode, which concatenates the same fields the same way.
		return String.valueOf(smsKey).equals(String.valueOf(that.smsKey))
				&& String.valueOf(targetNumber).equals(String.valueOf(that.targetNumber));
	}

	@Override
	public int hashCode() {
		return (smsKey + "|" + targetNumber).hashCode();
	}
}
