/*
 * Per-device daily forwarding record holding device, user and phone identity, switch state, count,
 * day and version. It offers only plain getters and setters with no validation.
 */
package com.brirodor.emailfwd.domain;

/**
 * 每天短信转发数量统计信息
 */
public class MessageFwdDailyStat {

    private String deviceId;
    private String userName;
    private String mobileNumber;
    /**
     * Kept as text rather than a boolean, and nothing here restricts which values it may hold.
     */
    private String switchState;
    /**
     * An int that defaults to 0 until set, whereas MonthFwdRankInfo stores its count as a long.
     */
    private int fwdcount;
    /**
     * The day is a free-form string, and this class imposes no date format on it.
     */
    private String theday;
    private String version;

    public String getDeviceId() {
        return deviceId;
    }

    public int getFwdcount() {
        return fwdcount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getSwitchState() {
        return switchState;
    }

    public String getTheday() {
        return theday;
    }

    public String getUserName() {
        return userName;
    }

    public String getVersion() {
        return version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFwdcount(int fwdcount) {
        this.fwdcount = fwdcount;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setSwitchState(String switchState) {
        this.switchState = switchState;
    }

    public void setTheday(String theday) {
        this.theday = theday;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
