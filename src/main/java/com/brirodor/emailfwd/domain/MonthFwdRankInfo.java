/*
 * Monthly forwarding ranking entry per device, holding device id, user name, count and month as a
 * plain bean.
 */
package com.brirodor.emailfwd.domain;

/**
 * 每个月转发数量排名
 */
public class MonthFwdRankInfo {
    private String deviceId;
    private String userName;
    /**
     * Stored as a long, unlike the int daily count in MessageFwdDailyStat, so monthly totals
     * beyond the int range fit.
     */
    private long fwdCount;
    /**
     * The month is free text, and this class enforces no format on it.
     */
    private String month;

    public String getDeviceId() {
        return deviceId;
    }

    public long getFwdCount() {
        return fwdCount;
    }

    public String getMonth() {
        return month;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFwdCount(long fwdCount) {
        this.fwdCount = fwdCount;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
