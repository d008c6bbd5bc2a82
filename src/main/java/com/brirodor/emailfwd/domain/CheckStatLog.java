/*
 * Holds one record of a mailbox check: a timestamp, a success flag with error text, the mailbox id
 * and several message counters. It is a plain getter/setter holder with no logic, so nothing keeps
 * the counters consistent with each other or with the success flag; callers must fill every field
 * they need.
 */
package com.brirodor.emailfwd.domain;

/**
 * 主要用于统计哪些邮箱检测了，是否成功等等
 *
 */
public class CheckStatLog {

    /**
     * Stays 0 until setId is called; nothing in this class assigns it otherwise.
     */
    private long id;
    /**
     * Captured as epoch milliseconds when the object is constructed, so it records the creation
     * time unless setDatetime overwrites it.
     */
    private long datetime = System.currentTimeMillis();
    private boolean success;
    private String errorMsg;
    private String emailId;
    /**
     * The counters are independent ints that default to 0; no setter rejects negative values or
     * checks that the other counts stay within msgCount.
     */
    private int msgCount;
    private int realCount;
    private int repeatCount;
    private int filteredCount;
    private int emptyTimesCount;

    private String errorReason;

    public long getDatetime() {
        return datetime;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getEmptyTimesCount() {
        return emptyTimesCount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @return the errorReason
     */
    public String getErrorReason() {
        return errorReason;
    }

    public int getFilteredCount() {
        return filteredCount;
    }

    public long getId() {
        return id;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public int getRealCount() {
        return realCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setEmptyTimesCount(int emptyTimesCount) {
        this.emptyTimesCount = emptyTimesCount;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * @param errorReason
     *            the errorReason to set
     */
    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public void setFilteredCount(int filteredCount) {
        this.filteredCount = filteredCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
