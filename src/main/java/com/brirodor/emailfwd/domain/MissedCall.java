/*
 * Serializable record of a missed call whose identity is its callId alone: equals and hashCode
 * ignore fromNumber and callTime.
 */
package com.brirodor.emailfwd.domain;

import java.io.Serializable;

public class MissedCall implements Serializable {
    private String fromNumber;
    private long callTime;
    private String callId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass is never equal to a plain
        // MissedCall.
        if (o == null || getClass() != o.getClass()) return false;

        MissedCall that = (MissedCall) o;

        // callId must be set before equals or hashCode is used, because a null callId makes either
        // one throw NullPointerException.
        if (!callId.equals(that.callId)) return false;

        return true;
    }

    public String getCallId() {
        return callId;
    }

    public long getCallTime() {
        return callTime;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    @Override
    public int hashCode() {
        return callId.hashCode();
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    @Override
    public String toString() {
        // callTime is printed inside quotes like the string fields, as its raw long value.
        return "MissedCall{" +
                "fromNumber='" + fromNumber + '\'' +
                ", callTime='" + callTime + '\'' +
                ", callId='" + callId + '\'' +
                '}';
    }
}
