package com.syvotec.wozhuan3.common.domain.wx;

import com.syvotec.wozhuan3.common.domain.MessageRequest;

import java.util.HashMap;
import java.util.Map;

import com.brirodor.emailfwd.utils.HashUtils;
import com.brirodor.base.utils.TextUtils2;

/**
 * Request to forward one received message to a WeChat number through the service; extra values such as the first try time
 * and the real body ride in otherProps, which is created on first write.
 */
public class SendWxRequest implements MessageRequest {
	private String deviceId;
	private String body;
	private String smsFrom;
	private String smsFromName;
	private long smsRecvTime;
	private String smsKey;
	private String wxNumber;
	private Map<String, String> otherProps;

	/**
	 * Key is the hash of smsKey followed by wxNumber, so the same SMS sent to two numbers gets
	 * two keys; it is also the handled mark's hash (WxForwarder.markHandled). Null parts join as the text "null".
	 */
	private static String getKey(SendWxRequest n) {
		try {
			return HashUtils.digestHex(n.getSmsKey() + n.getWxNumber());
		} catch (Exception ignored) {
			// If hashing throws, the fallback is this object's identity hash, so two equal
			// requests no longer share a key.
			return String.valueOf(n.hashCode());
		}
	}

	public String getBody() {
		return body;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Without a stored firstTryTime this returns the current time, so each call gives a new value
	 * until setFirstTryTime runs. A stored value that is not a number makes parseLong throw.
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
	 * Returns null when otherProps is missing or has no realBody entry.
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

	public String getWxNumber() {
		return wxNumber;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Stores the value as a decimal string so it fits the String map and getFirstTryTime can parse
	 * it back.
	 */
	public void setFirstTryTime(long firstTryTime) {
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

	public void setWxNumber(String wxNumber) {
		this.wxNumber = wxNumber;
	}

	@Override
	public String toString() {
		// otherProps is left out of this text.
		return "SendWxRequest{" +
				"deviceId='" + deviceId + '\'' +
				", body='" + body + '\'' +
				", smsFrom='" + smsFrom + '\'' +
				", smsFromName='" + smsFromName + '\'' +
				", smsRecvTime=" + smsRecvTime +
				", smsKey='" + smsKey + '\'' +
				", wxNumber='" + wxNumber + '\'' +
				'}';
	}

	public String getKey() {
		return SendWxRequest.getKey(this);
	}

	/**
	 * Two requests are equal when they carry the same message to the same number, so the todo queue
	 * holds one entry per pair.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SendWxRequest)) return false;
		SendWxRequest that = (SendWxRequest) o;
		return String.valueOf(smsKey).equals(String.valueOf(that.smsKey))
				&& String.valueOf(wxNumber).equals(String.valueOf(that.wxNumber));
	}

	@Override
	public int hashCode() {
		return (smsKey + "|" + wxNumber).hashCode();
	}
}
