/*
 * Holds a flat set of forwarding settings: two phone strings, an email string and a group of
 * boolean switches. It is read and written only through plain getters and setters, with no checks
 * or links between fields. Its only state is the field values themselves.
 */
package com.brirodor.emailfwd.domain;

public class QuickSettings {
    /**
     * Phone and email strings stay null until set; nothing here checks their format.
     */
    private String localPhone;
    private String emailNewTo;

    /**
     * Every switch is a primitive boolean, so a freshly built instance has all of them off until
     * set.
     */
    private boolean fwdOn;
    private boolean notifFwdOn;
    private boolean missedCallFwdOn;
    private boolean incomingSMSFwdOn;
    private boolean lowBatteryFwdOn;

    /**
     * Stored independently of fwdOn; whether it takes effect when fwdOn is off is up to the
     * caller.
     */
    private boolean onlyWorkdayFwdOn;

    /**
     * deleteAfterFwdOn and readAfterFwdOn are separate flags, so both may be true at once.
     */
    private boolean deleteAfterFwdOn;
    private boolean readAfterFwdOn;

    /**
     * These flags are plain values with no logic here.
     */
    private boolean onlyFwdContacts;
    private boolean fwdNotLossOn;
    private boolean fwdByNetOn;
    private boolean popupNewOn;

    /**
     * Like the other switches, this defaults to false.
     */
    private boolean wifiSendEmailOn;

    /**
     * Kept apart from localPhone; the two strings are never compared or synced by this class.
     */
    private String masterPhone;

    public String getEmailNewTo() {
        return emailNewTo;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public String getMasterPhone() {
        return masterPhone;
    }

    public boolean isDeleteAfterFwdOn() {
        return deleteAfterFwdOn;
    }

    public boolean isFwdByNetOn() {
        return fwdByNetOn;
    }

    public boolean isFwdNotLossOn() {
        return fwdNotLossOn;
    }

    public boolean isFwdOn() {
        return fwdOn;
    }

    public boolean isIncomingSMSFwdOn() {
        return incomingSMSFwdOn;
    }

    public boolean isLowBatteryFwdOn() {
        return lowBatteryFwdOn;
    }

    public boolean isMissedCallFwdOn() {
        return missedCallFwdOn;
    }

    public boolean isNotifFwdOn() {
        return notifFwdOn;
    }

    public boolean isOnlyFwdContacts() {
        return onlyFwdContacts;
    }

    public boolean isOnlyWorkdayFwdOn() {
        return onlyWorkdayFwdOn;
    }

    public boolean isPopupNewOn() {
        return popupNewOn;
    }

    public boolean isReadAfterFwdOn() {
        return readAfterFwdOn;
    }

    public boolean isWifiSendEmailOn() {
        return wifiSendEmailOn;
    }

    public void setDeleteAfterFwdOn(boolean deleteAfterFwdOn) {
        this.deleteAfterFwdOn = deleteAfterFwdOn;
    }

    public void setEmailNewTo(String emailNewTo) {
        this.emailNewTo = emailNewTo;
    }

    public void setFwdByNetOn(boolean fwdByNetOn) {
        this.fwdByNetOn = fwdByNetOn;
    }

    public void setFwdNotLossOn(boolean fwdNotLossOn) {
        this.fwdNotLossOn = fwdNotLossOn;
    }

    public void setFwdOn(boolean fwdOn) {
        this.fwdOn = fwdOn;
    }

    public void setIncomingSMSFwdOn(boolean incomingSMSFwdOn) {
        this.incomingSMSFwdOn = incomingSMSFwdOn;
    }

    public void setLocalPhone(String localPhone) {
        this.localPhone = localPhone;
    }

    public void setLowBatteryFwdOn(boolean lowBatteryFwdOn) {
        this.lowBatteryFwdOn = lowBatteryFwdOn;
    }

    public void setMasterPhone(String masterPhone) {
        this.masterPhone = masterPhone;
    }

    public void setMissedCallFwdOn(boolean missedCallFwdOn) {
        this.missedCallFwdOn = missedCallFwdOn;
    }

    public void setNotifFwdOn(boolean notifFwdOn) {
        this.notifFwdOn = notifFwdOn;
    }

    public void setOnlyFwdContacts(boolean onlyFwdContacts) {
        this.onlyFwdContacts = onlyFwdContacts;
    }

    public void setOnlyWorkdayFwdOn(boolean onlyWorkdayFwdOn) {
        this.onlyWorkdayFwdOn = onlyWorkdayFwdOn;
    }

    public void setPopupNewOn(boolean popupNewOn) {
        this.popupNewOn = popupNewOn;
    }

    public void setReadAfterFwdOn(boolean readAfterFwdOn) {
        this.readAfterFwdOn = readAfterFwdOn;
    }

    public void setWifiSendEmailOn(boolean wifiSendEmailOn) {
        this.wifiSendEmailOn = wifiSendEmailOn;
    }
}
