/*
 * Record of one code and how it was used, with a count, use details and extra properties. Equality
 * and hashing rest on the code string alone.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Properties;

public final class PwdCode {
    private String pwdCode;
    private int theCount;
    private String useDeviceId;
    private long useTime;

    private Properties otherProps;

    private long useUserId;

    /**
     * Two instances are equal when their pwdCode strings are equal, whatever their counts, use
     * times or users, so a hash set keeps one entry per code. Because the class is final, the
     * exact class check matches every PwdCode.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj)   return true;
        if(obj == null || obj.getClass()!=PwdCode.class)  return false;
        final PwdCode other = (PwdCode)obj;
        if(!pwdCode.equals(other.pwdCode))
            return false;
        return true;
    }

    public Properties getOtherProps() {
        return otherProps;
    }

    public String getPwdCode() {
        return pwdCode;
    }

    public int getTheCount() {
        return theCount;
    }

    public String getUseDeviceId() {
        return useDeviceId;
    }

    public long getUseTime() {
        return useTime;
    }

    public long getUseUserId() {
        return useUserId;
    }

    @Override
    public int hashCode() {
        // Both this and equals dereference pwdCode, so it must be set first; a null pwdCode throws
        // NullPointerException.
        return pwdCode.hashCode();
    }

    public void setOtherProps(Properties otherProps) {
        this.otherProps = otherProps;
    }

    public void setPwdCode(String pwdCode) {
        this.pwdCode = pwdCode;
    }

    public void setTheCount(int theCount) {
        this.theCount = theCount;
    }

    public void setUseDeviceId(String useDeviceId) {
        this.useDeviceId = useDeviceId;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setUseUserId(long useUserId) {
        this.useUserId = useUserId;
    }
}
