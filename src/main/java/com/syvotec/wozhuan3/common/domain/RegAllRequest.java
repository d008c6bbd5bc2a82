/*
 * Registration input bundling account credentials, identity fields and a map of extra properties.
 * All of them are set and read through plain accessors that do no checks.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class RegAllRequest {
    /**
     * There is no constructor that sets fields, so every field is null until its setter runs.
     */
    private String phoneNumber;
    private String userName;
    private String userPasswd;
    private String nickName;
    private String deviceId;
    /**
     * Null until set. The setter keeps the caller's map reference rather than a copy.
     */
    private Map<String, String> otherProps;

    public String getDeviceId() {
        return deviceId;
    }

    public String getNickName() {
        return nickName;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getPhoneNumber() {
        return phoneNumber;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPasswd(String userPasswd) {
        this.userPasswd = userPasswd;
    }
}
