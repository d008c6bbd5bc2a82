/*
 * Login credentials with a device id and optional extra properties; the members are plain getters
 * and setters with no validation.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class LoginRequest {
    private String userName;
    private String userPasswd;
    /**
     * Defaults to the construction moment in epoch milliseconds, written as a decimal string;
     * setTime replaces it with any string, unparsed.
     */
    private String time = String.valueOf(System.currentTimeMillis());

    private String deviceId;

    /**
     * Null until setOtherProps runs; the map is stored by reference, not copied.
     */
    private Map<String,String> otherProps;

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
