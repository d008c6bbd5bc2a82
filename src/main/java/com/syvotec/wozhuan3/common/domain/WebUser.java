/*
 * Holds one user's account record: a device id, a user name, a recipients string, a closed flag,
 * and API settings (enabled flag, key, due date, daily limit, return count), plus keyword and type
 * strings. Identity rests on userName alone, because equals and hashCode read only that field. Two
 * records with the same name but different settings therefore count as one entry in sets and maps.
 * The class is Serializable and changed only through plain setters. Changing userName after the
 * object is placed in a hash-based collection changes its hash.
 */
package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;
import java.util.Objects;

public final class WebUser implements Serializable {
    private String deviceId;
    private String userName;
    private String tousers;
    private boolean closed;
    private boolean apiEnabled;
    private boolean apiAlwaysValidUntilLogout;

    private String apiKey;
    private String apiDueDate;
    private int apiMaxDailyTimes;
    private int apiReturnCount;

    private String theKeyword;
    private String userType;


    /**
     * Compares only userName and ignores every other field, which keeps it consistent with
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || WebUser.class != o.getClass()) {
            return false;
        }

        WebUser webUser = (WebUser) o;

        // If this object's userName is null, the call throws NullPointerException. If only the
        // other object's userName is null, the result is false.
        return userName.equals(webUser.userName);

    }


    public String getApiDueDate() {
        return apiDueDate;
    }


    public String getApiKey() {
        return apiKey;
    }


    public int getApiMaxDailyTimes() {
        return apiMaxDailyTimes;
    }


    public int getApiReturnCount() {
        return apiReturnCount;
    }


    public String getDeviceId() {
        return deviceId;
    }


    public String getTheKeyword() {
        return theKeyword;
    }


    public String getTousers() {
        return tousers;
    }


    public String getUserName() {
        return userName;
    }


    public String getUserType() {
        return userType;
    }

    /**
     * Hashes the single userName field, so equal records always give equal hashes. A null userName
     * hashes without error here, even though equals would throw for it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userName);
    }

    public boolean isApiAlwaysValidUntilLogout() {
        return apiAlwaysValidUntilLogout;
    }

    public boolean isApiEnabled() {
        return apiEnabled;
    }


    public boolean isClosed() {
        return closed;
    }

    public void setApiAlwaysValidUntilLogout(boolean apiAlwaysValidUntilLogout) {
        this.apiAlwaysValidUntilLogout = apiAlwaysValidUntilLogout;
    }

    public void setApiDueDate(String apiDueDate) {
        this.apiDueDate = apiDueDate;
    }

    public void setApiEnabled(boolean apiEnabled) {
        this.apiEnabled = apiEnabled;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }


    public void setApiMaxDailyTimes(int apiMaxDailyTimes) {
        this.apiMaxDailyTimes = apiMaxDailyTimes;
    }

    public void setApiReturnCount(int apiReturnCount) {
        this.apiReturnCount = apiReturnCount;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTheKeyword(String theKeyword) {
        this.theKeyword = theKeyword;
    }

    public void setTousers(String tousers) {
        this.tousers = tousers;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }


    /**
     * Prints device, name, recipients, closed, keyword and type. It leaves out every API field,
     * including apiKey.
     */
    @Override
    public String toString() {
        return "WebUser{" +
                "deviceId='" + deviceId + '\'' +
                ", userName='" + userName + '\'' +
                ", tousers='" + tousers + '\'' +
                ", closed=" + closed +
                ", theKeyword='" + theKeyword + '\'' +
                ", userType=" + userType +
                '}';
    }
}
