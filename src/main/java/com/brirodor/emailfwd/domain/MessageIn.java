/*
 * Represents a received message with its sender, title, body, timestamps and delivery metadata,
 * and implements ISMS. Identity rests on receive time, sender and title: equals and hashCode
 * compare that concatenated text. getKey hashes the same text through HashUtils and caches the
 * result in key. getKey2 builds a second identifier from sender and body instead. forwaredToList
 * records the destinations already used for this message, and isForwardedTo checks against it.
 */
package com.brirodor.emailfwd.domain;

import com.brirodor.base.utils.TextUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.brirodor.emailfwd.utils.HashUtils;

public class MessageIn implements ISMS {
    /**
     * These three values are meant for the priority field, but setPriority accepts any string
     * without checking it against them.
     */
    public static final String PRIORITY_NORMAL = "normal";
    public static final String PRIORITY_LOW = "low";
    public static final String PRIORITY_HIGH = "high";
    private String key;
    private String fromAddress;
    private String toAddress;
    private String messageId;
    private String title;
    private String body;
    private String tempBody;
    private int threadId;
    private int type;
    private long recvDate;
    /**
     * Separate from recvDate: getOccurTime, equals, hashCode and the key all use recvDate, never
     * this value.
     */
    private long myRecvDate;
    private String priority;
    private Map<String, Object> states;
    /**
     * Stays -1 until setSimcardSlotIndex is called, and toString prints it unchanged.
     */
    private int simcardSlotIndex = -1;
    private long size;
    private boolean containAttachment;
    private boolean unRead;
    private String monitoredEmail;
    private String emailContentAll;

    /**
     * Starts empty for each instance, and duplicates can build up because addForwardedTo does not
     * check membership.
     */
    private List<String> forwaredToList = new ArrayList<>();

    /**
     * Computes the same key as the instance getKey would from these values, without building a
     * MessageIn. For example, recvDate 1000, from "a@b" and subject "Hi" hash the text
     * "1000a@bHi". The fallback's long-plus-String concatenation yields that same text, so its
     * hashCode matches the instance fallback.
     */
    public static String getKey(long recvDate, String from, String subject) {
        try {
            return HashUtils.digestHex(getKeyString(recvDate, from, subject));
        } catch (Exception e) {
            return String.valueOf((recvDate + from + subject).hashCode());
        }
    }

    private static String getKeyString(long recvDate, String from, String subject) {
        // A null from or subject becomes the text "null", so recvDate 5 with both null gives
        // "5nullnull".
        return String.valueOf(recvDate) + from + subject;
    }

    private String getKeyString() {
        return getKeyString(getRecvDate(), getFromAddress(), getTitle());
    }

    public void addForwardedTo(String to) {
        forwaredToList.add(to);
    }

    /**
     * Body, messageId, priority and the other fields are ignored, so two messages with the same
     * time, sender and title are equal even if their bodies differ.
     */
    public boolean equals(Object o) {

        if (o != null && o instanceof MessageIn) {

            return ((MessageIn) o).getKeyString().equals(this.getKeyString());
        }

        return false;
    }

    public String getBody() {
        return body;
    }

    public String getEmailContentAll() {
        return emailContentAll;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * A non-blank key, whether cached or given through setKey, wins. Otherwise the method hashes
     * getKeyString and stores the result, so later changes to recvDate, sender or title leave the
     * key unchanged. A digest failure returns hashCode() without caching it.
     */
    public String getKey() {

        if (TextUtils2.isNotBlank(this.key)) return this.key;

        try {
            return (this.key = HashUtils.digestHex(getKeyString()));
        } catch (Exception e) {
            return String.valueOf(hashCode());
        }
    }

    /**
     * Uses only sender and body, ignoring time and title, so repeated identical texts from one
     * sender share this key. It is recomputed on every call.
     */
    public String getKey2() {
        try {
            return HashUtils.digestHex(this.getFromAddress() + this.getBody());
        } catch (Exception e) {
            return String.valueOf((this.getFromAddress() + this.getBody()).hashCode());
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMonitoredEmail() {
        return monitoredEmail;
    }

    public long getMyRecvDate() {
        return myRecvDate;
    }

    /**
     * The ISMS timestamp for incoming messages is recvDate.
     */
    public long getOccurTime() {
        return recvDate;
    }

    public String getPriority() {
        return priority;
    }

    public long getRecvDate() {
        return recvDate;
    }

    public int getSimcardSlotIndex() {
        return simcardSlotIndex;
    }

    public long getSize() {
        return size;
    }

    public Map<String, Object> getStates() {
        return states;
    }

    public String getTempBody() {
        return tempBody;
    }

    public int getThreadId() {
        return threadId;
    }

    public String getTitle() {
        return title;
    }

    public int hashCode() {
        return getKeyString().hashCode();
    }

    public boolean isContainAttachment() {
        return containAttachment;
    }

    /**
     * Matches by List.contains, which means exact, case-sensitive string equality, and a stored
     * null matches a null argument.
     */
    public boolean isForwardedTo(String to) {
        if (forwaredToList.contains(to)) {
            return true;
        }
        return false;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContainAttachment(boolean containAttachment) {
        this.containAttachment = containAttachment;
    }

    public void setEmailContentAll(String emailContent) {
        this.emailContentAll = emailContent;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMonitoredEmail(String monitoredEmail) {
        this.monitoredEmail = monitoredEmail;
    }

    public void setMyRecvDate(long myRecvDate) {
        this.myRecvDate = myRecvDate;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setRecvDate(long recvDate) {
        this.recvDate = recvDate;
    }

    public void setSimcardSlotIndex(int simcardSlotIndex) {
        this.simcardSlotIndex = simcardSlotIndex;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStates(Map<String, Object> states) {
        this.states = states;
    }

    public void setTempBody(String tempBody) {
        this.tempBody = tempBody;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setTitle(String subject) {
        this.title = subject;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    /**
     * Calls getKey, so printing a message can compute and cache its key as a side effect.
     */
    public String toString() {
        return String.format("MessageIn(key=%s,recvDate=%s,from=%s,body=%s,sim=%d)",
                getKey(), "" + recvDate, fromAddress, body, simcardSlotIndex);
    }

    /**
     * Returns null regardless of setToAddress, because this class never reads the stored toAddress
     * field.
     */
    @Override
    public String getToAddress() {
        return null;
    }

    /**
     * Returns 0 whatever setType stored, so ISMS callers always see this as the incoming type.
     */
    @Override
    public int getType() {
        return 0;
    }
}
