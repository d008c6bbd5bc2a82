/*
 * Holds a device id, a mobile number and a map of string properties for a request. Properties can
 * be read and written one key at a time: getProp returns null when no map exists, and setProp
 * creates a HashMap on first use.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.HashMap;
import java.util.Map;

public final class ChatRequest {

	/**
	 * Gives a property key name as a constant so callers can use it with getProp and setProp.
	 */
	public static final String ENC_KEY_ID = "EKI";
	
	private String deviceId;
	
	private String mobileNumber;
	
	private Map<String, String> props;

	public String getDeviceId() {
		return deviceId;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

    public String getProp(String key) {
        if (this.props==null) {
            return null;
        }

        return this.props.get(key);
    }

    public Map<String, String> getProps() {
        return props;
    }

    public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

	/**
	 * Replaces any earlier value for the same key, since it goes through Map.put.
	 */
	public void setProp(String key, String value) {
		if (this.props==null) {
			setProps(new HashMap<String, String>());
		}

		this.props.put(key, value);
	}

    public void setProps(Map<String, String> props) {
        this.props = props;
    }
}
