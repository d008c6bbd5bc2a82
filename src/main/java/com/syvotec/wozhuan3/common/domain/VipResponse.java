/*
 * Final response bean with a result string, a second string payload and a time value. theTime
 * starts as System.currentTimeMillis() at construction and stays that way unless setTheTime
 * overwrites it, for example when a deserializer copies in the sender's value.
 */
package com.syvotec.wozhuan3.common.domain;

public final class VipResponse {
    private String vipResult;
    private long theTime = System.currentTimeMillis();
    private String regResponseJson;

    public String getRegResponseJson() {
        return regResponseJson;
    }

    public long getTheTime() {
        return theTime;
    }

    public String getVipResult() {
        return vipResult;
    }

    public void setRegResponseJson(String regResponseJson) {
        this.regResponseJson = regResponseJson;
    }

    public void setTheTime(long theTime) {
        this.theTime = theTime;
    }

    public void setVipResult(String vipResult) {
        this.vipResult = vipResult;
    }
}
