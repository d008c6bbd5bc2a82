/*
 * Carries a device registration reply: a status code, the device id, flags for disabled and for
 * uploading debug info, an optional popup message and extra properties.
 */
package com.syvotec.wozhuan3.common.domain.wr;

import java.util.Map;

public class WrRegResponse {
    /**
     * statusCode is meant to hold one of these two codes. setStatusCode accepts any int, and a new
     * instance starts at 0, which matches neither.
     */
    public static final int REG_STATUS_CODE_OK = 200;
    public static final int REG_STATUS_CODE_FAILED = 500;
    private int statusCode;
    private String deviceId;
    /**
     * Both flags default to false, so an unset field reads the same as an explicit false.
     */
    private boolean disabled;
    private boolean uploadDebugInfo;
    /**
     * Stays null unless it is set; nothing here supplies a default text.
     */
    private String popupMessage;
    private Map<String, String> otherProps;

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isUploadDebugInfo() {
        return uploadDebugInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setPopupMessage(String popupMessage) {
        this.popupMessage = popupMessage;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUploadDebugInfo(boolean uploadDebugInfo) {
        this.uploadDebugInfo = uploadDebugInfo;
    }
}
