package com.brirodor.emailfwd.domain;

/**
 * One row per message handled in a mailbox check; msgIndex is this message's position among
 * msgCount messages found in that check.
 */
public class CheckLog {

    private long id;
    /**
     * Defaults to construction time in epoch milliseconds; a loader that restores stored rows must
     * call setDatetime or every row gets the load time.
     */
    private long datetime = System.currentTimeMillis();

    private String key;

    private boolean success;
    private String targetAddress;
    private String from;
    private String subject;
    private String content;

    private int msgIndex;
    private int msgCount;

    private String errorMsg;
    /**
     * Filtered and repeated are separate flags, so a message can be logged as skipped for either
     * reason without counting as a failure.
     */
    private boolean filtered;
    private boolean repeated;

    /**
     * Send time of the message itself, kept apart from datetime, which is when this log entry was
     * made.
     */
    private long sentDatetime;

    /**
     * Starts false; it only records whether forwarding has already been handled for this entry.
     */
    private boolean fwdProcessed;

    /**
     * Links the entry back to the mailbox configuration that was checked.
     */
    private String emailId;

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the datetime
     */
    public long getDatetime() {
        return datetime;
    }

    public String getEmailId() {
        return emailId;
    }

    /**
     * @return the errorMsg
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @return the from
     */
    public String getFrom() {
        return from;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the msgCount
     */
    public int getMsgCount() {
        return msgCount;
    }

    /**
     * @return the msgIndex
     */
    public int getMsgIndex() {
        return msgIndex;
    }

    /**
     * @return the sentDatetime
     */
    public long getSentDatetime() {
        return sentDatetime;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    /**
     * @return the filtered
     */
    public boolean isFiltered() {
        return filtered;
    }

    /**
     * @return the fwdProcessed
     */
    public boolean isFwdProcessed() {
        return fwdProcessed;
    }

    /**
     * @return the repeated
     */
    public boolean isRepeated() {
        return repeated;
    }

    /**
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param datetime
     *            the datetime to set
     */
    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * @param errorMsg
     *            the errorMsg to set
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * @param filtered
     *            the filtered to set
     */
    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * @param from
     *            the from to set
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * @param fwdProcessed
     *            the fwdProcessed to set
     */
    public void setFwdProcessed(boolean fwdProcessed) {
        this.fwdProcessed = fwdProcessed;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param key
     *            the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @param msgCount
     *            the msgCount to set
     */
    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    /**
     * @param msgIndex
     *            the msgIndex to set
     */
    public void setMsgIndex(int msgIndex) {
        this.msgIndex = msgIndex;
    }

    /**
     * @param repeated
     *            the repeated to set
     */
    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }

    /**
     * @param sentDatetime
     *            the sentDatetime to set
     */
    public void setSentDatetime(long sentDatetime) {
        this.sentDatetime = sentDatetime;
    }

    /**
     * @param subject
     *            the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @param success
     *            the success to set
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }
}
