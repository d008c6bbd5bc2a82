/*
 * Final request bean carrying two strings, a creation time, a string map and a further string
 * payload, with no logic beyond accessors and a toString.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public final class VipRequest {
    @Override
    public String toString() {
        return "VipRequest{" +
                "vp='" + vp + '\'' +
                ", deviceId='"+deviceId+'\'' +
                '}';
    }

    private String deviceId;
    private String vp;
    /**
     * Stamped with System.currentTimeMillis() when the object is constructed; if a deserializer or
     * caller then calls setTheTime, the stamp is replaced, so it reflects local creation only when
     * no setter runs.
     */
    private long theTime = System.currentTimeMillis();

    private Map<String,String> otherProps;

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getReg3ReqJson() {
        return reg3ReqJson;
    }

    private String reg3ReqJson;

    public long getTheTime() {
        return theTime;
    }

    public String getVp() {
        return vp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setReg3ReqJson(String reg3ReqJson) {
        this.reg3ReqJson = reg3ReqJson;
    }

    public void setTheTime(long theTime) {
        this.theTime = theTime;
    }

    public void setVp(String vp) {
        this.vp = vp;
    }


}
