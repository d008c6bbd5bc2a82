/*
 * Holds the destinations a rule forwards to: each channel has a boolean switch, and every channel
 * except the web flag also has a free-text target string. getKey folds every field into one string
 * and hashes it, so the key changes whenever any switch or target changes. toString lists the same
 * fields for logging.
 */
package com.brirodor.emailfwd.domain;

import com.brirodor.emailfwd.utils.HashUtils;

public class IncludeTargetsBean {

    private boolean fwdToSMS;
    private String fwdToSMSTargets;

    private boolean fwdToWx;
    private String fwdToWxTargets;
    //forward to web api
    private boolean fwdToWeb;

    //forward to email
    private boolean fwdToEmail;
    private String fwdToEmailTargets;

    //forward to web api
    private boolean fwdToNet;
    private String fwdToNetTargets;

    public String getFwdToEmailTargets() {
        return fwdToEmailTargets;
    }

    public String getFwdToNetTargets() {
        return fwdToNetTargets;
    }

    public String getFwdToSMSTargets() {
        return fwdToSMSTargets;
    }

    public String getFwdToWxTargets() {
        return fwdToWxTargets;
    }

    /**
     * Concatenates the fields in a fixed order with no separators: SMS, SMS targets, Wx, Wx
     * targets, web, email, email targets, net, net targets. Booleans print as true or false and
     * null targets print as null. For example, a new instance yields
     * "falsenullfalsenullfalsefalsenullfalsenull".
     */
    public String getKey() {
        String t = fwdToSMS + fwdToSMSTargets +
                fwdToWx + fwdToWxTargets +
                fwdToWeb +
                fwdToEmail + fwdToEmailTargets +
                fwdToNet + fwdToNetTargets;
        // If the HashUtils digest throws, the code falls back to the decimal String.hashCode of
        // the same text, so the key's format depends on which path ran.
        try {

            return HashUtils.digestHex(t);

        } catch (Exception e) {
            return String.valueOf(t.hashCode());
        }
    }

    public boolean isFwdToEmail() {
        return fwdToEmail;
    }

    public boolean isFwdToNet() {
        return fwdToNet;
    }

    public boolean isFwdToSMS() {
        return fwdToSMS;
    }

    public boolean isFwdToWeb() {
        return fwdToWeb;
    }

    public boolean isFwdToWx() {
        return fwdToWx;
    }

    public void setFwdToEmail(boolean fwdToEmail) {
        this.fwdToEmail = fwdToEmail;
    }

    public void setFwdToEmailTargets(String fwdToEmailTargets) {
        this.fwdToEmailTargets = fwdToEmailTargets;
    }

    public void setFwdToNet(boolean fwdToNet) {
        this.fwdToNet = fwdToNet;
    }

    public void setFwdToNetTargets(String fwdToNetTargets) {
        this.fwdToNetTargets = fwdToNetTargets;
    }

    public void setFwdToSMS(boolean fwdToSMS) {
        this.fwdToSMS = fwdToSMS;
    }

    public void setFwdToSMSTargets(String fwdToSMSTargets) {
        this.fwdToSMSTargets = fwdToSMSTargets;
    }

    public void setFwdToWeb(boolean fwdToWeb) {
        this.fwdToWeb = fwdToWeb;
    }

    public void setFwdToWx(boolean fwdToWx) {
        this.fwdToWx = fwdToWx;
    }

    public void setFwdToWxTargets(String fwdToWxTargets) {
        this.fwdToWxTargets = fwdToWxTargets;
    }

    @Override
    public String toString() {
        return "IncludeTargetsBean{" +
                "fwdToSMS=" + fwdToSMS +
                ", fwdToSMSTargets='" + fwdToSMSTargets + '\'' +
                ", fwdToWx=" + fwdToWx +
                ", fwdToWxTargets='" + fwdToWxTargets + '\'' +
                ", fwdToWeb=" + fwdToWeb +
                ", fwdToEmail=" + fwdToEmail +
                ", fwdToEmailTargets='" + fwdToEmailTargets + '\'' +
                ", fwdToNet=" + fwdToNet +
                ", fwdToNetTargets='" + fwdToNetTargets + '\'' +
                '}';
    }
}
