/*
 * Carries a device's number list before and after a change, each as a JSON string that this class
 * stores without parsing, plus extra values in a string map. Unlike the send requests, it does not
 * implement MessageRequest.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class SyncWxNumbersRequest {

	private String oldNumbersJson;
	private String newNumbersJson;
	private String deviceId;
	private Map<String, String> otherProps;

	public String getDeviceId() {
		return deviceId;
	}

	public String getNewNumbersJson() {
		return newNumbersJson;
	}

	public String getOldNumbersJson() {
		return oldNumbersJson;
	}

	public Map<String, String> getOtherProps() {
		return otherProps;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setNewNumbersJson(String newNumbersJson) {
		this.newNumbersJson = newNumbersJson;
	}

	public void setOldNumbersJson(String oldNumbersJson) {
		this.oldNumbersJson = oldNumbersJson;
	}

	public void setOtherProps(Map<String, String> otherProps) {
		this.otherProps = otherProps;
	}

	/**
	 * Shows both JSON strings in full and the device id, but not otherProps.
	 */
	@Override
	public String toString() {
		return "SyncWxNumbersRequest{" +
				"oldNumbersJson='" + oldNumbersJson + '\'' +
				", newNumbersJson='" + newNumbersJson + '\'' +
				", deviceId='" + deviceId + '\'' +
				'}';
	}
}
