/*
 * Conversation summary keyed by threadId, holding address, message and unread counts, latest body
 * and date, and a pinned flag. equals and hashCode use threadId alone, so a set or map holds one
 * entry per thread whatever the other fields say.
 */
package com.brirodor.emailfwd.domain;

import java.io.Serializable;

public class SMSThread implements Serializable {
    private String address;
    private int count;
    private long lastestDate;
    private String latestBody;
    private String threadId;
    private int unReadCount;
    private boolean setOnTop;

    /**
     * Leaves threadId null, so setThreadId must run before the object is compared or hashed.
     */
    public SMSThread() {
    }

    public SMSThread(String threadId) {
        this.threadId = threadId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // SMSThread.
        if (o == null || getClass() != o.getClass()) return false;

        SMSThread smsThread = (SMSThread) o;

        if (!threadId.equals(smsThread.threadId)) return false;

        return true;
    }

    public String getAddress() {
        return address;
    }

    public int getCount() {
        return count;
    }

    public long getLastestDate() {
        return lastestDate;
    }

    public String getLatestBody() {
        return latestBody;
    }

    public String getThreadId() {
        return threadId;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException while threadId is null.
        return threadId.hashCode();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastestDate(long lastestDate) {
        this.lastestDate = lastestDate;
    }

    public void setLatestBody(String latestBody) {
        this.latestBody = latestBody;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isSetOnTop() {
        return setOnTop;
    }

    public void setSetOnTop(boolean setOnTop) {
        this.setOnTop = setOnTop;
    }
}
