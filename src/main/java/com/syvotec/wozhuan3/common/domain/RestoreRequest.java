/*
 * Pairs a device id with a username and implements Serializable for Java object serialization;
 * toString shows both fields.
 */
package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

public class RestoreRequest implements Serializable {
    private String deviceId;
    private String username;

    public String getDeviceId() {
        return deviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "RestoreRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
