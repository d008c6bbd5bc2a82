/*
 * Carries a device id, a request time and extra props; the time is stamped when the object is
 * made.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class EmailQuotaRequest {
	private String deviceId;
	/**
	 * Holds the creation time in epoch milliseconds as a decimal string, for example "1000" for
	 * 1000 ms; setTime can replace it with any string.
	 */
	private String time = String.valueOf(System.currentTimeMillis());
	private Map<String, String> otherProps;

	public EmailQuotaRequest() {
		super();
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public Map<String, String> getOtherProps() {
		return this.otherProps;
	}

	public String getTime() {
		return this.time;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setOtherProps(Map<String, String> otherProps) {
		this.otherProps = otherProps;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
