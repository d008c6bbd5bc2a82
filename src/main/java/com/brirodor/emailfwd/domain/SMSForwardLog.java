/*
 * Record of one forwarded SMS: sender, recipient, text, timestamps, device id, message id and send
 * result, plus a flag telling automatic from manual forwarding. Logs sort newest first, are equal
 * when their ids match, and format their millisecond time through one shared formatter.
 */
package com.brirodor.emailfwd.domain;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSForwardLog implements Comparable {
    /**
     * Shared by all instances; formats in the JVM default time zone with a 24-hour clock.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private long id;
    private String from;
    private String to;
    private String msg;
    private long time;
    private String deviceId;
    /**
     * Records count as automatic until setAutoForward(false) is called.
     */
    private boolean autoForward = true;
    private String msgId;

    private String ext1;
    private String ext2;
    private String ext3;

    private long todoTime;

    private String msgSentResult;

    @Override
    public int compareTo(Object o) {
        // Subtracts this time from the other's so later logs sort first: this 200, other 100 gives
        // diff -100 and returns -1. Any other argument type throws ClassCastException.
        long diff = ((SMSForwardLog) o).getTime() - this.getTime();
        if (diff == 0) return 0;
        return diff < 0 ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        // Only id decides equality; text and time are ignored.
        return o != null && o instanceof SMSForwardLog && this.id == ((SMSForwardLog) o).getId();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getFormattedTime() {
        return dateFormat.format(new Date(this.time));
    }

    public String getFrom() {
        return from;
    }

    public long getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgSentResult() {
        return msgSentResult;
    }

    public long getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    public long getTodoTime() {
        return todoTime;
    }

    @Override
    public int hashCode() {
        // Hashes the concatenated text, with null parts spelled "null": from "a", to null, msg
        // "hi", time 5 hashes "anullhi5".
        return (this.from + this.to + this.msg + this.time).hashCode();
    }

    public boolean isAutoForward() {
        return autoForward;
    }

    public void setAutoForward(boolean autoForward) {
        this.autoForward = autoForward;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSentResult(String msgSentResult) {
        this.msgSentResult = msgSentResult;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTodoTime(long todoTime) {
        this.todoTime = todoTime;
    }

    @Override
    public String toString() {
        // The to part is dropped when to is null, while a null from or msg prints as "null".
        return (this.isAutoForward() ? "Auto" : "Manual") + " from:" + this.from + (this.to == null ? "" : ",to:" + this.to) + ",msg:" + msg + ",time=" + this.time;
    }
}
