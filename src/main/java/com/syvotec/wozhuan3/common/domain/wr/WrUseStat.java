/*
 * Records one device's usage report: device id, phone number, three notification-setting flags, a
 * receive count for the period named in statMonth, and maker, OS and app version strings. The
 * class has only fields and accessors. There is no equality, hash or string form, so two reports
 * with identical values still compare as different objects.
 */
package com.syvotec.wozhuan3.common.domain.wr;

public class WrUseStat {
    private String deviceId;
    private String mobileNumber;

    /**
     * All three flags default to false in a new instance, so a report that never sets them cannot
     * be told apart from one that turns them all off.
     */
    private boolean showGoing;
    private boolean ring;
    private boolean vibrate;

    /**
     * recvCount is a plain int with no bounds check in its setter. statMonth is a free-form
     * string, so whoever fills the report decides its format.
     */
    private int recvCount;
    private String statMonth;
    private String manu;
    private String osVersion;
    private String version;

    public String getDeviceId() {
        return deviceId;
    }

    public String getManu() {
        return manu;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getRecvCount() {
        return recvCount;
    }

    public String getStatMonth() {
        return statMonth;
    }

    public String getVersion() {
        return version;
    }

    public boolean isRing() {
        return ring;
    }

    public boolean isShowGoing() {
        return showGoing;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRecvCount(int recvCount) {
        this.recvCount = recvCount;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public void setShowGoing(boolean showGoing) {
        this.showGoing = showGoing;
    }

    public void setStatMonth(String statMonth) {
        this.statMonth = statMonth;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
