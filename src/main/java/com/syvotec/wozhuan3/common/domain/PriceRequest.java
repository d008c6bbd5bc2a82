/*
 * Request for the prices of one subject type and build type, stamped with the time it was created.
 */
package com.syvotec.wozhuan3.common.domain;

public class PriceRequest {
    private String subjectType;

    private String buildType;

    private long reqTime;


    public PriceRequest() {
        // reqTime defaults to the construction instant in milliseconds; setReqTime can overwrite
        // it afterwards.
        this.reqTime = System.currentTimeMillis();
    }

    public String getBuildType() {
        return buildType;
    }

    public long getReqTime() {
        return reqTime;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    @Override
    public String toString() {
        // Prints all three fields; unset strings appear as null.
        return "PriceRequest{" +
                "subjectType='" + subjectType + '\'' +
                ", buildType='" + buildType + '\'' +
                ", reqTime=" + reqTime +
                '}';
    }
}
