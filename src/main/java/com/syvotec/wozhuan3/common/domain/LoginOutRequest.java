/*
 * Mutable holder for a logout call: device id, mobile number, user name and last message id, all
 * null until set and never checked here.
 */
package com.syvotec.wozhuan3.common.domain;

public class LoginOutRequest {
    private String deviceId;
    private String mobileNumber;
    private String userName;
    /**
     * Kept as a string; the class does not parse or compare it.
     */
    private String lastMsgId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
