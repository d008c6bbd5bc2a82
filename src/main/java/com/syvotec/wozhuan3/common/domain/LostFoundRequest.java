/*
 * Lost-account request with an email address, a device id and optional extra properties; setters
 * store values unchecked.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class LostFoundRequest {
    private String email;
    private String deviceId;
    /**
     * Defaults to the construction moment in epoch milliseconds, as a decimal string, until
     * setTime replaces it.
     */
    private String time = String.valueOf(System.currentTimeMillis());

    /**
     * Null until set; getOtherProps returns the same map reference.
     */
    private Map<String,String> otherProps;

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getTime() {
        return time;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
