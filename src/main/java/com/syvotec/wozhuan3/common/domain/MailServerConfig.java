/*
 * Mail server connection settings stored together with outcome values: failure and success times,
 * a failure trace and an ever-succeeded flag. Every member is a plain getter or setter, so nothing
 * here keeps the connection fields and the outcome fields consistent with each other.
 */
package com.syvotec.wozhuan3.common.domain;

public final class MailServerConfig {
    private long id;
    private String theHost;
    /**
     * The port is kept as a string, so it is neither parsed nor range-checked here.
     */
    private String thePort;
    private String userName;
    private String userPass;
    private String checkType;
    private boolean ssl;
    /**
     * Zero until set; the class does not tie it to lastFailStacktrace or lastSuccessTime.
     */
    private long lastFailTime;
    private String lastFailStacktrace;
    /**
     * False by default and never set automatically; setLastSuccessTime does not change it.
     */
    private boolean everSuccess;
    private long lastSuccessTime;

    public String getCheckType() {
        return checkType;
    }

    public long getId() {
        return id;
    }

    public String getLastFailStacktrace() {
        return lastFailStacktrace;
    }

    public long getLastFailTime() {
        return lastFailTime;
    }

    public long getLastSuccessTime() {
        return lastSuccessTime;
    }

    public String getTheHost() {
        return theHost;
    }

    public String getThePort() {
        return thePort;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public boolean isEverSuccess() {
        return everSuccess;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setEverSuccess(boolean everSuccess) {
        this.everSuccess = everSuccess;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastFailStacktrace(String lastFailStacktrace) {
        this.lastFailStacktrace = lastFailStacktrace;
    }

    public void setLastFailTime(long lastFailTime) {
        this.lastFailTime = lastFailTime;
    }

    public void setLastSuccessTime(long lastSuccessTiime) {
        this.lastSuccessTime = lastSuccessTiime;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public void setTheHost(String theHost) {
        this.theHost = theHost;
    }

    public void setThePort(String thePort) {
        this.thePort = thePort;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }
}
