/*
 * Bean holding a flat record of counters, switches and descriptive strings, each reached only
 * through a getter and setter pair that returns or stores the value unchanged. No field is derived
 * from another and no method checks one value against another. For example, ruleCount is not tied
 * to the ruleTypeNCount values, and the per-channel monthly forward counts are not tied to
 * fwdCountThisMonth, so whoever fills the object decides whether they agree. Setters can be called
 * in any order. Because it implements Serializable without declaring serialVersionUID, the runtime
 * derives one from the class shape, so adding, removing or retyping a field breaks reading bytes
 * written by the earlier shape.
 */
package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

public class UseStat implements Serializable {
    /**
     * String fields start as null, so a reader must handle null for any string that was never set.
     */
    private String channel;
    private String deviceId;
    private String emailSmtpServer;
    /**
     * Primitive booleans start as false, so a switch that was never reported reads the same as one
     * explicitly turned off.
     */
    private boolean autoReplyRuleOn;
    private boolean emailSmtpSet;
    private boolean emailSmtpTested;
    private boolean emailWifiSet;
    private boolean en;
    /**
     * Primitive ints start at 0, so an unreported count looks like a real zero; setters accept any
     * int, including negatives.
     */
    private int fwdCountThisMonth;
    /**
     * Kept apart from the monthly figures: nothing here resets the monthly counts when statMonth
     * changes, so a caller rolling over to a new month must zero them itself while leaving this
     * total alone.
     */
    private int fwdCountTotal;
    /**
     * The per-channel monthly counts are independent fields whose sum is not checked against
     * fwdCountThisMonth; email 3 plus fwdWxCountThisMonth 2 with fwdCountThisMonth 4 is stored
     * exactly as given.
     */
    private int fwdEmailCountThisMonth;
    private int fwdNetCountThisMonth;
    private int fwdSMSTextCountThisMonth;
    private int fwdWebCountThisMonth;
    private int fwdWxCountThisMonth;
    private int fwdWzbotCountThisMonth;
    private int inboxTotalCount;
    /**
     * Raw int with no range check; this class defines no meaning for its values.
     */
    private int lcType;
    private boolean lockOn;
    /**
     * Level and interval are stored without bounds or units; a level of 0 and a level never set
     * cannot be told apart.
     */
    private int lowBatteryLevel;
    private int lowBatteryInterval;
    private boolean lowBatteryOn;
    private String manu;
    private boolean missedCallOn;
    private boolean missedCallWxOn;
    private boolean missedCallEmailOn;
    private boolean missedCallOnlyInContacts;
    private String mobileNumber;
    private boolean netRemoteControlOn;
    private String osVersion;
    private boolean popupOn;
    private boolean saveMoneyModeOpen;
    /**
     * Plain text with no format enforced, so records only compare or group correctly when every
     * writer uses the same month format.
     */
    private String statMonth;
    /**
     * Total rule count, stored independently of the four per-type counts below; for example,
     * ruleCount 5 with type counts 1, 1, 1, 1 is accepted as is.
     */
    private int ruleCount;
    private int ruleType0Count;
    private int ruleType1Count;
    private int ruleType2Count;
    private int ruleType3Count;
    /**
     * Per-target rule counts are separate from ruleCount and from each other; one rule with
     * several targets could be counted in more than one of them, and nothing here prevents that.
     */
    private int ruleTargetPhoneCount;
    private int ruleTargetEmailCount;
    private int ruleTargetWxCount;
    private int ruleTargetNetCount;
    private int wxTargetCount;
    private int wzBotTargetCount;
    /**
     * A stored flag, not computed from the target counts, so it can read true while
     * ruleTargetEmailCount is, say, 3.
     */
    private boolean ruleOnlyTargetPhone;
    private boolean ruleTargetWeb;
    private boolean ruleTargetNet;
    private boolean ruleGlobalSwitch;
    private boolean ruleUseDel;
    private boolean ruleUseReplace;
    private boolean ruleUseRange;
    private boolean ruleUseSetRead;
    private boolean ruleUseX;
    private boolean retryModeOpen;
    private boolean smsRemoteControlOn;
    /**
     * Free-form string; no parsing or ordering of versions happens here.
     */
    private String version;
    private String webUsername;
    private boolean webWifiSet;
    private boolean webAllFwd;
    private boolean wzBotOn;
    private boolean wxSwitchSet;

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmailSmtpServer() {
        return emailSmtpServer;
    }

    public int getFwdCountThisMonth() {
        return fwdCountThisMonth;
    }

    public int getFwdCountTotal() {
        return fwdCountTotal;
    }

    public int getFwdEmailCountThisMonth() {
        return fwdEmailCountThisMonth;
    }

    public int getFwdNetCountThisMonth() {
        return fwdNetCountThisMonth;
    }

    /**
     * Bean introspection lowercases only the first letter of "FwdSMSTextCountThisMonth", so
     * serializers that use bean naming expose this as fwdSMSTextCountThisMonth, matching the
     * field; renaming the getter changes the exposed name.
     */
    public int getFwdSMSTextCountThisMonth() {
        return fwdSMSTextCountThisMonth;
    }

    public int getFwdWebCountThisMonth() {
        return fwdWebCountThisMonth;
    }

    public int getFwdWxCountThisMonth() {
        return fwdWxCountThisMonth;
    }

    public int getFwdWzbotCountThisMonth() {
        return fwdWzbotCountThisMonth;
    }

    public int getInboxTotalCount() {
        return inboxTotalCount;
    }

    public int getLcType() {
        return lcType;
    }

    public int getLowBatteryInterval() {
        return lowBatteryInterval;
    }

    public int getLowBatteryLevel() {
        return lowBatteryLevel;
    }

    public String getManu() {
        return manu;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getRuleCount() {
        return ruleCount;
    }

    public int getRuleTargetEmailCount() {
        return ruleTargetEmailCount;
    }

    public int getRuleTargetNetCount() {
        return ruleTargetNetCount;
    }

    public int getRuleTargetPhoneCount() {
        return ruleTargetPhoneCount;
    }

    public int getRuleTargetWxCount() {
        return ruleTargetWxCount;
    }

    public int getRuleType0Count() {
        return ruleType0Count;
    }

    public int getRuleType1Count() {
        return ruleType1Count;
    }

    public int getRuleType2Count() {
        return ruleType2Count;
    }

    public int getRuleType3Count() {
        return ruleType3Count;
    }

    public String getStatMonth() {
        return statMonth;
    }

    public String getVersion() {
        return version;
    }

    public String getWebUsername() {
        return webUsername;
    }

    public int getWxTargetCount() {
        return wxTargetCount;
    }

    public int getWzBotTargetCount() {
        return wzBotTargetCount;
    }

    /**
     * The "is" prefix is recognised as a bean getter only for primitive boolean; turning a field
     * into Boolean without also renaming its getter to get… can hide the property from bean-based
     * serializers.
     */
    public boolean isAutoReplyRuleOn() {
        return autoReplyRuleOn;
    }

    public boolean isEmailSmtpSet() {
        return emailSmtpSet;
    }

    public boolean isEmailSmtpTested() {
        return emailSmtpTested;
    }

    public boolean isEmailWifiSet() {
        return emailWifiSet;
    }

    public boolean isEn() {
        return en;
    }

    public boolean isLockOn() {
        return lockOn;
    }

    public boolean isLowBatteryOn() {
        return lowBatteryOn;
    }

    public boolean isMissedCallEmailOn() {
        return missedCallEmailOn;
    }

    public boolean isMissedCallOn() {
        return missedCallOn;
    }

    public boolean isMissedCallOnlyInContacts() {
        return missedCallOnlyInContacts;
    }

    public boolean isMissedCallWxOn() {
        return missedCallWxOn;
    }

    public boolean isNetRemoteControlOn() {
        return netRemoteControlOn;
    }

    public boolean isPopupOn() {
        return popupOn;
    }

    public boolean isRetryModeOpen() {
        return retryModeOpen;
    }

    public boolean isRuleGlobalSwitch() {
        return ruleGlobalSwitch;
    }

    public boolean isRuleOnlyTargetPhone() {
        return ruleOnlyTargetPhone;
    }

    public boolean isRuleTargetNet() {
        return ruleTargetNet;
    }

    public boolean isRuleTargetWeb() {
        return ruleTargetWeb;
    }

    public boolean isRuleUseDel() {
        return ruleUseDel;
    }

    public boolean isRuleUseRange() {
        return ruleUseRange;
    }

    public boolean isRuleUseReplace() {
        return ruleUseReplace;
    }

    public boolean isRuleUseSetRead() {
        return ruleUseSetRead;
    }

    public boolean isRuleUseX() {
        return ruleUseX;
    }

    public boolean isSaveMoneyModeOpen() {
        return saveMoneyModeOpen;
    }

    public boolean isSmsRemoteControlOn() {
        return smsRemoteControlOn;
    }

    public boolean isWebAllFwd() {
        return webAllFwd;
    }

    public boolean isWebWifiSet() {
        return webWifiSet;
    }

    public boolean isWxSwitchSet() {
        return wxSwitchSet;
    }

    public boolean isWzBotOn() {
        return wzBotOn;
    }

    /**
     * Setters store the value with no validation and no side effect on other fields, so order of
     * calls never matters.
     */
    public void setAutoReplyRuleOn(boolean autoReplyRuleOn) {
        this.autoReplyRuleOn = autoReplyRuleOn;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmailSmtpServer(String emailSmtpServer) {
        this.emailSmtpServer = emailSmtpServer;
    }

    public void setEmailSmtpSet(boolean emailSmtpSet) {
        this.emailSmtpSet = emailSmtpSet;
    }

    public void setEmailSmtpTested(boolean emailSmtpTested) {
        this.emailSmtpTested = emailSmtpTested;
    }

    public void setEmailWifiSet(boolean emailWifiSet) {
        this.emailWifiSet = emailWifiSet;
    }

    public void setEn(boolean en) {
        this.en = en;
    }

    /**
     * Does not touch fwdCountTotal; a caller recording a new forward must update both counts
     * itself. Incrementing via get()+1 at 2147483647 wraps to -2147483648.
     */
    public void setFwdCountThisMonth(int fwdCountThisMonth) {
        this.fwdCountThisMonth = fwdCountThisMonth;
    }

    public void setFwdCountTotal(int fwdCountTotal) {
        this.fwdCountTotal = fwdCountTotal;
    }

    public void setFwdEmailCountThisMonth(int fwdEmailCountThisMonth) {
        this.fwdEmailCountThisMonth = fwdEmailCountThisMonth;
    }

    public void setFwdNetCountThisMonth(int fwdNetCountThisMonth) {
        this.fwdNetCountThisMonth = fwdNetCountThisMonth;
    }

    public void setFwdSMSTextCountThisMonth(int fwdSMSTextCountThisMonth) {
        this.fwdSMSTextCountThisMonth = fwdSMSTextCountThisMonth;
    }

    public void setFwdWebCountThisMonth(int fwdWebCountThisMonth) {
        this.fwdWebCountThisMonth = fwdWebCountThisMonth;
    }

    public void setFwdWxCountThisMonth(int fwdWxCountThisMonth) {
        this.fwdWxCountThisMonth = fwdWxCountThisMonth;
    }

    public void setFwdWzbotCountThisMonth(int fwdWzbotCountThisMonth) {
        this.fwdWzbotCountThisMonth = fwdWzbotCountThisMonth;
    }

    public void setInboxTotalCount(int inboxTotalCount) {
        this.inboxTotalCount = inboxTotalCount;
    }

    public void setLcType(int lcType) {
        this.lcType = lcType;
    }

    public void setLockOn(boolean lockOn) {
        this.lockOn = lockOn;
    }

    public void setLowBatteryInterval(int lowBatteryInterval) {
        this.lowBatteryInterval = lowBatteryInterval;
    }

    public void setLowBatteryLevel(int lowBatteryLevel) {
        this.lowBatteryLevel = lowBatteryLevel;
    }

    public void setLowBatteryOn(boolean lowBatteryOn) {
        this.lowBatteryOn = lowBatteryOn;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public void setMissedCallEmailOn(boolean missedCallEmailOn) {
        this.missedCallEmailOn = missedCallEmailOn;
    }

    public void setMissedCallOn(boolean missedCallOn) {
        this.missedCallOn = missedCallOn;
    }

    public void setMissedCallOnlyInContacts(boolean missedCallOnlyInContacts) {
        this.missedCallOnlyInContacts = missedCallOnlyInContacts;
    }

    public void setMissedCallWxOn(boolean missedCallWxOn) {
        this.missedCallWxOn = missedCallWxOn;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNetRemoteControlOn(boolean netRemoteControlOn) {
        this.netRemoteControlOn = netRemoteControlOn;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPopupOn(boolean popupOn) {
        this.popupOn = popupOn;
    }

    public void setRetryModeOpen(boolean retryModeOpen) {
        this.retryModeOpen = retryModeOpen;
    }

    /**
     * Does not recompute or check the ruleTypeNCount or target counts; the caller keeps them in
     * step.
     */
    public void setRuleCount(int ruleCount) {
        this.ruleCount = ruleCount;
    }

    public void setRuleGlobalSwitch(boolean ruleGlobalSwitch) {
        this.ruleGlobalSwitch = ruleGlobalSwitch;
    }

    public void setRuleOnlyTargetPhone(boolean ruleOnlyTargetPhone) {
        this.ruleOnlyTargetPhone = ruleOnlyTargetPhone;
    }

    public void setRuleTargetEmailCount(int ruleTargetEmailCount) {
        this.ruleTargetEmailCount = ruleTargetEmailCount;
    }

    public void setRuleTargetNet(boolean ruleTargetNet) {
        this.ruleTargetNet = ruleTargetNet;
    }

    public void setRuleTargetNetCount(int ruleTargetNetCount) {
        this.ruleTargetNetCount = ruleTargetNetCount;
    }

    public void setRuleTargetPhoneCount(int ruleTargetPhoneCount) {
        this.ruleTargetPhoneCount = ruleTargetPhoneCount;
    }

    public void setRuleTargetWeb(boolean ruleTargetWeb) {
        this.ruleTargetWeb = ruleTargetWeb;
    }

    public void setRuleTargetWxCount(int ruleTargetWxCount) {
        this.ruleTargetWxCount = ruleTargetWxCount;
    }

    public void setRuleType0Count(int ruleType0Count) {
        this.ruleType0Count = ruleType0Count;
    }

    public void setRuleType1Count(int ruleType1Count) {
        this.ruleType1Count = ruleType1Count;
    }

    public void setRuleType2Count(int ruleType2Count) {
        this.ruleType2Count = ruleType2Count;
    }

    public void setRuleType3Count(int ruleType3Count) {
        this.ruleType3Count = ruleType3Count;
    }

    public void setRuleUseDel(boolean ruleUseDel) {
        this.ruleUseDel = ruleUseDel;
    }

    public void setRuleUseRange(boolean ruleUseRange) {
        this.ruleUseRange = ruleUseRange;
    }

    public void setRuleUseReplace(boolean ruleUseReplace) {
        this.ruleUseReplace = ruleUseReplace;
    }

    public void setRuleUseSetRead(boolean ruleUseSetRead) {
        this.ruleUseSetRead = ruleUseSetRead;
    }

    public void setRuleUseX(boolean ruleUseX) {
        this.ruleUseX = ruleUseX;
    }

    public void setSaveMoneyModeOpen(boolean saveMoneyModeOpen) {
        this.saveMoneyModeOpen = saveMoneyModeOpen;
    }

    public void setSmsRemoteControlOn(boolean smsRemoteControlOn) {
        this.smsRemoteControlOn = smsRemoteControlOn;
    }

    /**
     * Changing the month leaves every ThisMonth counter as it was.
     */
    public void setStatMonth(String statMonth) {
        this.statMonth = statMonth;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWebAllFwd(boolean webAllFwd) {
        this.webAllFwd = webAllFwd;
    }

    public void setWebUsername(String webUsername) {
        this.webUsername = webUsername;
    }

    public void setWebWifiSet(boolean webWifiSet) {
        this.webWifiSet = webWifiSet;
    }

    public void setWxSwitchSet(boolean wxSwitchSet) {
        this.wxSwitchSet = wxSwitchSet;
    }

    public void setWxTargetCount(int wxTargetCount) {
        this.wxTargetCount = wxTargetCount;
    }

    public void setWzBotOn(boolean wzBotOn) {
        this.wzBotOn = wzBotOn;
    }

    public void setWzBotTargetCount(int wzBotTargetCount) {
        this.wzBotTargetCount = wzBotTargetCount;
    }
}
