/*
 * Request bean with a device id, a nickname, an email address, a token, a boolean switch and a
 * string map, all set and read through plain accessors with no checks. Unlike User, it does not
 * implement Serializable.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class VerifyEmailRequest {
    private String deviceId;

    /**
     * With a primitive boolean and the isFromEn getter, bean-based serializers expose this as
     * "fromEn"; it defaults to false when absent.
     */
    private boolean fromEn;

    private String nickName;

    /**
     * Null until set; stored and returned by reference, so a caller mutating the map it passed in
     * also changes this request.
     */
    private Map<String, String> otherProps;

    private String theEmailAddress;

    private String token;

    public String getDeviceId() {
        return deviceId;
    }

    public String getNickName() {
        return nickName;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getTheEmailAddress() {
        return theEmailAddress;
    }

    public String getToken() {
        return token;
    }

    public boolean isFromEn() {
        return fromEn;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFromEn(boolean fromEn) {
        this.fromEn = fromEn;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setTheEmailAddress(String theEmailAddress) {
        this.theEmailAddress = theEmailAddress;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
