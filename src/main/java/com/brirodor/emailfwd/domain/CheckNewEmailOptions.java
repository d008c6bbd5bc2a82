package com.brirodor.emailfwd.domain;

import java.util.Calendar;

/**
 * Per-mailbox polling and filter settings; the two constructors give different defaults.
 */
public class CheckNewEmailOptions {

    private boolean skipBigEmail;
    private int skipMinSizeInMb;
    private int checkInterval;
    /**
     * Taken from the wall clock when the object is built, giving a second within the minute from 0
     * to 59, so separately created options tend to get different values.
     */
    private int checkSeconds = Calendar.getInstance().get(Calendar.SECOND);
    private boolean onlyFromAdddress;
    private boolean onlyKeywords;
    private String fromAddress;
    private String keywords;
    /**
     * One shared instance for the whole process; defaultValue() returns it, not a copy, so
     * changing it through a setter changes the default for every caller.
     */
    private static CheckNewEmailOptions defaultValue = new CheckNewEmailOptions(true, 2);

    public CheckNewEmailOptions(boolean skipBigEmail, int checkInterval) {
        this.checkInterval = checkInterval;
        this.skipBigEmail = skipBigEmail;
        // This constructor sets a 1 MB size threshold, while the no-argument constructor uses 2
        // MB.
        this.skipMinSizeInMb = 1;
    }

    public static CheckNewEmailOptions defaultValue() {
        return defaultValue;
    }

    /**
     * @return the checkInterval
     */
    public int getCheckInterval() {
        return checkInterval;
    }

    public int getCheckSeconds() {
        return checkSeconds;
    }

    /**
     * @return the fromAddress
     */
    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * @return the keywords
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * @return the skipMinSizeInMb
     */
    public int getSkipMinSizeInMb() {
        return skipMinSizeInMb;
    }

    /**
     * @return the onlyFromAdddress
     */
    public boolean isOnlyFromAdddress() {
        return onlyFromAdddress;
    }

    /**
     * @return the onlyKeywords
     */
    public boolean isOnlyKeywords() {
        return onlyKeywords;
    }

    /**
     * @return the skipBigEmail
     */
    public boolean isSkipBigEmail() {
        return skipBigEmail;
    }

    /**
     * @param checkInterval
     *            the checkInterval to set
     */
    public void setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
    }

    public void setCheckSeconds(int second) {
        this.checkSeconds = second;
    }

    /**
     * @param fromAddress
     *            the fromAddress to set
     */
    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    /**
     * @param keywords
     *            the keywords to set
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * @param onlyFromAdddress
     *            the onlyFromAdddress to set
     */
    public void setOnlyFromAdddress(boolean onlyFromAdddress) {
        this.onlyFromAdddress = onlyFromAdddress;
    }

    /**
     * @param onlyKeywords
     *            the onlyKeywords to set
     */
    public void setOnlyKeywords(boolean onlyKeywords) {
        this.onlyKeywords = onlyKeywords;
    }

    /**
     * @param skipBigEmail
     *            the skipBigEmail to set
     */
    public void setSkipBigEmail(boolean skipBigEmail) {
        this.skipBigEmail = skipBigEmail;
    }

    /**
     * @param skipMinSizeInMb
     *            the skipMinSizeInMb to set
     */
    public void setSkipMinSizeInMb(int skipMinSizeInMb) {
        this.skipMinSizeInMb = skipMinSizeInMb;
    }

    /**
     * Leaves checkInterval at 0 and skips big emails over 2 MB; an instance built by reflection
     * through this constructor gets these values before any saved fields are applied.
     */
    public CheckNewEmailOptions() {
        this.skipBigEmail = true;
        this.skipMinSizeInMb = 2;
    }

}
