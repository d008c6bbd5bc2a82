/*
 * Holds a new message's device id, content, send time and last message id, each with a plain
 * getter and setter.
 */
package com.syvotec.wozhuan3.common.domain;

public class NewMessageRequest {
    /**
     * The fields have package access, so classes in this package can read or write them without
     * the accessors.
     */
    String deviceId;
    String msgContent;
    long sendTime;
    String lastMsgId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
