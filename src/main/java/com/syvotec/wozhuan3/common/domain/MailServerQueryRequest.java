/*
 * Query for the mail server settings of an email address, carrying a device id, optional
 * properties and a timestamp.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public final class MailServerQueryRequest {
    private String emailAddress;
    private String deviceId;
    private Map<String, String> otherProps;
    /**
     * Unlike the login and lost-account requests, this timestamp is not stamped on construction:
     * it stays 0 until setTheTime runs.
     */
    private long theTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public long getTheTime() {
        return theTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setTheTime(long theTime) {
        this.theTime = theTime;
    }
}
