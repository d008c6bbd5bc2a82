/*
 * Holds the data used to bind a device to a user: device type, user name, device identity and
 * device password. DeviceTypeUtils.isNotEmpty decides whether the three string fields are filled.
 * deviceType plays no part in that check.
 */
package com.syvotec.wozhuan3.common.domain.device;

public class DeviceBindInfo {
    private DeviceType deviceType;
    private String userName;
    private String deviceIdentity;
    private String devicePasswd;

    public String getDeviceIdentity() {
        return deviceIdentity;
    }

    public String getDevicePasswd() {
        return devicePasswd;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeviceIdentity(String deviceIdentity) {
        this.deviceIdentity = deviceIdentity;
    }

    public void setDevicePasswd(String devicePasswd) {
        this.devicePasswd = devicePasswd;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Includes devicePasswd as plain text along with the other three fields.
     */
    @Override
    public String toString() {
        return "DeviceBindInfo{" +
                "deviceType=" + deviceType +
                ", userName='" + userName + '\'' +
                ", deviceIdentity='" + deviceIdentity + '\'' +
                ", devicePasswd='" + devicePasswd + '\'' +
                '}';
    }
}
