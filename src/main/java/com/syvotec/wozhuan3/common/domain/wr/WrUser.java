/*
 * Holds a registered device user: a numeric id, creation and last-login times, device id, phone
 * number, app version, extra properties in a Properties object, and a disabled flag. The class is
 * Serializable, and its Properties field is Serializable as well. Equality is inherited from
 * Object, so it is by reference.
 */
package com.syvotec.wozhuan3.common.domain.wr;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

public class WrUser implements Serializable {
    private long id;
    /**
     * toString passes both times straight to new Date, so they are read as milliseconds since the
     * epoch. An unset value of 0 prints as the epoch start, not as missing.
     */
    private long createTime;
    private long lastLoginTime;
    private String deviceId;
    private String mobileNumber;
    private String version;
    private Properties otherProps;
    private boolean disabled;

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getId() {
        return id;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Properties getOtherProps() {
        return otherProps;
    }

    public String getVersion() {
        return version;
    }


    public boolean isDisabled() {
        return disabled;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Stores the given Properties object itself, so later changes made by the caller show through
     * getOtherProps.
     */
    public void setOtherProps(Properties otherProps) {
        this.otherProps = otherProps;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Leaves out id, version and the disabled flag.
     */
    @Override
    public String toString() {
        return "WrUser{" +
                "createTime=" + new Date(createTime) +
                ", lastLoginTime=" + new Date(lastLoginTime) +
                ", deviceId='" + deviceId + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", otherProps=" + otherProps +
                '}';
    }
}
