package com.brirodor.emailfwd.domain;

public class CheckEmailRequest {

    public final static String CHECK_TYPE_POP3 = "POP3";
    public final static String CHECK_TYPE_IMAP = "IMAP";
    public final static String CHECK_TYPE_OAUTH_GMAIL = "OAuth Gmail";

    /**
     * Defaults to POP3 so a request built without a type still names one of the three check types
     * above; callers compare against these constants, so the strings must match exactly.
     */
    private String checkType = CHECK_TYPE_POP3;

    private String theHost;
    private int thePort;
    private boolean ssl;
    private String userName;
    private String password;

    /**
     * Set together with lastVerifyTime once the account settings have been checked; a fresh
     * request is unverified with time 0.
     */
    private boolean verified;
    private long lastVerifyTime;

    /**
     * @return the checkType
     */
    public String getCheckType() {
        return checkType;
    }

    /**
     * @return the lastVerifyTime
     */
    public long getLastVerifyTime() {
        return lastVerifyTime;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the theHost
     */
    public String getTheHost() {
        return theHost;
    }

    /**
     * @return the thePort
     */
    public int getThePort() {
        return thePort;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return the ssl
     */
    public boolean isSsl() {
        return ssl;
    }

    /**
     * @return the verified
     */
    public boolean isVerified() {
        return verified;
    }

    /**
     * @param checkType
     *            the checkType to set
     */
    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    /**
     * @param lastVerifyTime
     *            the lastVerifyTime to set
     */
    public void setLastVerifyTime(long lastVerifyTime) {
        this.lastVerifyTime = lastVerifyTime;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param ssl
     *            the ssl to set
     */
    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    /**
     * @param theHost
     *            the theHost to set
     */
    public void setTheHost(String theHost) {
        this.theHost = theHost;
    }

    /**
     * @param thePort
     *            the thePort to set
     */
    public void setThePort(int thePort) {
        this.thePort = thePort;
    }

    /**
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @param verified
     *            the verified to set
     */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public String toString() {
        // Leaves out the password, check type and verification state, so the string can be written
        // to logs without the credential.
        return "CheckEmailRequest{" +
                "theHost='" + theHost + '\'' +
                ", thePort=" + thePort +
                ", ssl=" + ssl +
                ", userName='" + userName + '\'' +
                '}';
    }
}
