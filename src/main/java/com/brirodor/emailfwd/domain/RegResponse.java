/*
 * Carries the result of a registration call: device id, socket address, status code and message,
 * and server-driven flags for disabling the app, backup and debug upload. It also holds an
 * optional popup text and an extra string property map. Callers read statusCode against the two
 * constants to tell success from a duplicated mobile number.
 */
package com.brirodor.emailfwd.domain;

import java.util.Map;

public class RegResponse {
    /**
     * Status 200 means success; 500 marks a duplicated mobile number.
     */
    public static final int REG_STATUS_CODE_OK = 200;
    public static final int REG_STATUS_CODE_DULPLICATED_MOBILENUMBER = 500;

    /**
     * Remains null unless the response provides it.
     */
    private String deviceId;
    private String wssAddress;
    /**
     * All three flags default to false when unset.
     */
    private boolean backup;
    /**
     * 是否禁止此app
     */
    private boolean disabled;
    /**
     * 是否上传debug 信息
     */
    private boolean uploadDebugInfo;
    /**
     * 状态码 200 成功
     */
    private int statusCode;
    /**
     * 状态描述
     */
    private String statusMessage;
    /**
     * 其他属性
     */
    private Map<String, String> otherProps;
    /**
     * 弹出通知
     */
    private String popupMessage;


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

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getWssAddress() {
        return wssAddress;
    }

    public boolean isBackup() {
        return backup;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isUploadDebugInfo() {
        return uploadDebugInfo;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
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

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setUploadDebugInfo(boolean uploadDebugInfo) {
        this.uploadDebugInfo = uploadDebugInfo;
    }

    public void setWssAddress(String wssAddress) {
        this.wssAddress = wssAddress;
    }
}
