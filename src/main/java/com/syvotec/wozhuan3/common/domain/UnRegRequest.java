/*
 * Holds what a device sends to unregister: the device id, the user name and userPasswd, a time
 * kept as a string, and extra values in a string map. The class only stores these values and
 * checks none of them.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class UnRegRequest {
	private String deviceId;
	private String userName;
	private String userPasswd;
	private String time;
	private Map<String, String> otherProps;

	public String getDeviceId() {
		return deviceId;
	}

	public Map<String, String> getOtherProps() {
		return otherProps;
	}

	public String getTime() {
		return time;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPasswd() {
		return userPasswd;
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

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPasswd(String userPasswd) {
		this.userPasswd = userPasswd;
	}
}
