/*
 * Request to send one mail, carrying the message fields plus the SMS it came from: id, key,
 * sender, receive time and body. Two requests are equal when the digests of smsKey plus to match.
 * getKey2 builds a second identity from receive time, sender and body. Both use HashUtils and fall
 * back to the String hash code.
 */
package com.brirodor.emailfwd.domain;

import com.syvotec.wozhuan3.common.domain.MessageRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.brirodor.emailfwd.utils.HashUtils;

public class SendMailRequest implements Serializable, MessageRequest {
    private String date;
    private String to;
    private String subject;
    private String reqId;
    private String deviceId;

    private String body;
    private String realBody;

    private String smsId;
    private String smsKey;
    private String smsFrom;
    private long smsRecvDate;

    private boolean sendViaSMTP;

    /**
     * Starts empty; setProps replaces the map reference rather than copying entries into it.
     */
    private Map<String, String> props = new HashMap<>();

    // Falls back to the plain string hash when hashing fails
    private static String getKey(SendMailRequest smr) {
        try {
            // Any exception from digestHex, checked or not, sends control to the fallback.
            String keyString = smr.getKeyString();
            return HashUtils.digestHex(keyString);
        } catch (Exception e) {
            // The fallback is the decimal String hash code, so the same request yields a
            // differently shaped key depending on which branch ran.
            return String.valueOf(smr.getKeyString().hashCode());
        }
    }

    private String getKeyString() {
        // Plain concatenation, so a null field adds "null": smsKey "k1" and to "a@b" give "k1a@b".
        return getSmsKey() + getTo();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SendMailRequest that = (SendMailRequest) o;

        // Both sides are digested again on every equals call.
        if (!getKey(this).equals(getKey(that))) return false;

        return true;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKey() {
        return getKey(this);
    }

    public String getKey2() {
        // The long receive time becomes text first: time 1700, sender "x" and body "hi" give
        // "1700xhi".
        String keyString = getSmsRecvDate() + getSmsFrom() + getRealBody();
        try {
            return HashUtils.digestHex(keyString);
        } catch (Exception e) {
            return String.valueOf(keyString.hashCode());
        }
    }

    public Map<String, String> getProps() {
        return props;
    }

    public String getRealBody() {
        return realBody;
    }

    public String getReqId() {
        return reqId;
    }

    public boolean getSendViaSMTP() {
        return sendViaSMTP;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public long getSmsRecvDate() {
        return smsRecvDate;
    }

    public String getSubject() {
        return subject;
    }


    public String getTo() {
        return to;
    }

    @Override
    public int hashCode() {
        // Hashes the undigested key string, so requests with the same smsKey and to land in the
        // same bucket.
        return getKeyString().hashCode();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setRealBody(String realBody) {
        this.realBody = realBody;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setSendViaSMTP(boolean sendViaSMTP) {
        this.sendViaSMTP = sendViaSMTP;
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public void setSmsRecvDate(long smsRecvDate) {
        this.smsRecvDate = smsRecvDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


    public void setTo(String to) {
        this.to = to;
    }
}
