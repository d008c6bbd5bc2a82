/*
 * Represents a sent message and implements ISMS with type 1 and a null sender. Equality is derived
 * from sentDate, toAddress and body through hashCode.
 */
package com.brirodor.emailfwd.domain;

public class MessageOut implements ISMS {
    private String messageId;
    private String toAddress;
    private long sentDate;
    private String body;
    private int threadId;

    /**
     * Compares only hashCode values, so messageId and threadId do not affect equality.
     */
    public boolean equals(Object o) {

        return o != null && o instanceof MessageOut && o.hashCode() == this.hashCode();
    }

    public String getBody() {
        return body;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getOccurTime() {
        return sentDate;
    }

    public long getSentDate() {
        return sentDate;
    }

    public int getThreadId() {
        return threadId;
    }

    public String getToAddress() {
        return toAddress;
    }

    /**
     * Joins sentDate, toAddress and body without separators and hashes the result. For example,
     * 100, "555" and "hi" hash "100555hi", and null fields appear as "null".
     */
    public int hashCode() {
        return (String.valueOf(sentDate) + toAddress + body).hashCode();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSentDate(long sentDate) {
        this.sentDate = sentDate;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * The output omits messageId and threadId.
     */
    public String toString() {
        return String.format("MessageOut(sentDate=%s,to=%s,body=%s)", "" + sentDate, toAddress, body);
    }

    @Override
    public String getFromAddress() {
        return null;
    }

    @Override
    public int getType() {
        return 1;
    }
}
