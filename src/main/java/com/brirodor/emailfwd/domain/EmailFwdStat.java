package com.brirodor.emailfwd.domain;

import com.syvotec.wozhuan3.common.domain.UseStat;

import java.io.Serializable;

/**
 * Serializable, so the UseStat field has to be serializable too, or writing an instance fails.
 */
public class EmailFwdStat implements Serializable {

    /**
     * The fields use package access, so classes in this package can read and write the counters
     * without the accessors.
     */
    int total;
    int totalFwded;

    /**
     * The day, month and year counters are only stored here; nothing in this class resets them
     * when a period ends or keeps them consistent with total.
     */
    int recvToday;
    int recvThisMonth;
    int recvThisYear;

    int fwdToday;
    int fwdThisMonth;
    int fwdThisYear;

    int fwdCheckThisMonth;

    /**
     * Can be null until setUseStat is called.
     */
    private UseStat useStat;

    private String userName;

    /**
     * @return the fwdCheckThisMonth
     */
    public int getFwdCheckThisMonth() {
        return fwdCheckThisMonth;
    }

    /**
     * @return the fwdThisMonth
     */
    public int getFwdThisMonth() {
        return fwdThisMonth;
    }

    /**
     * @return the fwdThisYear
     */
    public int getFwdThisYear() {
        return fwdThisYear;
    }

    /**
     * @return the fwdToday
     */
    public int getFwdToday() {
        return fwdToday;
    }

    /**
     * @return the recvThisMonth
     */
    public int getRecvThisMonth() {
        return recvThisMonth;
    }

    /**
     * @return the recvThisYear
     */
    public int getRecvThisYear() {
        return recvThisYear;
    }

    /**
     * @return the recvToday
     */
    public int getRecvToday() {
        return recvToday;
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @return the totalFwded
     */
    public int getTotalFwded() {
        return totalFwded;
    }

    /**
     * @return the useStat
     */
    public UseStat getUseStat() {
        return useStat;
    }

    /**
     * @param fwdCheckThisMonth
     *            the fwdCheckThisMonth to set
     */
    public void setFwdCheckThisMonth(int fwdCheckThisMonth) {
        this.fwdCheckThisMonth = fwdCheckThisMonth;
    }

    /**
     * @param fwdThisMonth
     *            the fwdThisMonth to set
     */
    public void setFwdThisMonth(int fwdThisMonth) {
        this.fwdThisMonth = fwdThisMonth;
    }

    /**
     * @param fwdThisYear
     *            the fwdThisYear to set
     */
    public void setFwdThisYear(int fwdThisYear) {
        this.fwdThisYear = fwdThisYear;
    }

    /**
     * @param fwdToday
     *            the fwdToday to set
     */
    public void setFwdToday(int fwdToday) {
        this.fwdToday = fwdToday;
    }

    /**
     * @param recvThisMonth
     *            the recvThisMonth to set
     */
    public void setRecvThisMonth(int recvThisMonth) {
        this.recvThisMonth = recvThisMonth;
    }

    /**
     * @param recvThisYear
     *            the recvThisYear to set
     */
    public void setRecvThisYear(int recvThisYear) {
        this.recvThisYear = recvThisYear;
    }

    /**
     * @param recvToday
     *            the recvToday to set
     */
    public void setRecvToday(int recvToday) {
        this.recvToday = recvToday;
    }

    /**
     * @param total
     *            the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @param totalFwded
     *            the totalFwded to set
     */
    public void setTotalFwded(int totalFwded) {
        this.totalFwded = totalFwded;
    }

    /**
     * @param useStat
     *            the useStat to set
     */
    public void setUseStat(UseStat useStat) {
        this.useStat = useStat;
    }

}
