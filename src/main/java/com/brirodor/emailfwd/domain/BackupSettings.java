/*
 * Holds a flat snapshot of many settings as a serializable value object, with one private field
 * per setting and one plain getter and setter for each field shown. Nothing here reads or writes
 * storage, parses text or checks values. Callers fill an instance through the setters and read it
 * back through the getters, and the object only carries the data between them, for example through
 * Java serialization, which the class opts into. A fresh instance starts with booleans false, ints
 * zero and Strings null, so readers must treat those defaults as unset unless the filling code
 * guarantees otherwise. No call order is required, and each accessor touches only its own field.
 */
package com.brirodor.emailfwd.domain;

import java.io.Serializable;

/**
 * Declares no constructor, so Java supplies a public no-arg one that leaves every field at its
 * default. Because the class implements Serializable without declaring a serialVersionUID, the JVM
 * derives one from the class's shape. Adding, removing, renaming or retyping any field therefore
 * changes that id, and bytes written by the old shape then fail to deserialize with
 * InvalidClassException. Equality falls back to Object identity, so two instances with identical
 * settings are not equal.
 */
public class BackupSettings implements Serializable {

    /**
     * Fields carry no modifiers beyond private, so all of them are written by default Java
     * serialization, including the credential strings further down. None is transient, final or
     * volatile.
     */
    private boolean emailSwitch;
    private String  emailTarget;
    /**
     * This custom subject and content pair is independent of emailTemplateSubject and
     * emailTemplateContent below. Setting one pair never changes the other, so code that reads a
     * template must pick the pair it means.
     */
    private String  emailCustomTemplateSubject;
    private String  emailCustomTemplateContent;
    /**
     * Separate from useDefaultEmailTemplate below. The two booleans can disagree, for example true
     * here and false there, because nothing in this class keeps them in step.
     */
    private boolean emailUseDefaultTemplate;
    private boolean emailFwdByCloud;
    private boolean emailCountSwitch;
    /**
     * SMTP connection values are kept exactly as given. The port is a String, so "465", "" and
     * "abc" are all stored unchanged, and any conversion to a number happens wherever it is read.
     */
    private String  emailSMTPFrom;
    private String  emailSMTPHostAddr;
    private String  emailSMTPHostAddrPort;
    private String  emailSMTPUserName;
    /**
     * Held as a plain String, so it is written out with the rest of the object whenever the
     * instance is serialized.
     */
    private String  emailSMTPUserPasswd;
    private boolean emailSMTPSSL;
    private boolean emailWifi;
    private boolean emailSMTPSwitch;
    private boolean emailSMTPNoAuth;
    /**
     * Unlike the boolean switches around it, this is free text. Null means it was never set, while
     * "" is a value a caller set explicitly, and this class keeps that difference.
     */
    private String  fwdNotify;
    private boolean fwdSwitch;
    private boolean fwdVibrate;
    private boolean fwdOngoingNotify;
    private boolean fwdContentContainNumber;
    private boolean fwdContentContainName;
    private boolean fwdSMSFwdState;
    private boolean fwdToSentBox;
    private boolean fwdSetRead;
    private boolean fwdCheckUnFwdSMS;
    private boolean fwdDelete;
    private String  emailTemplateSubject;
    private String  emailTemplateContent ;
    private boolean useDefaultEmailTemplate ;
    private boolean fwdByNetSwitch;
    private boolean fwdByNetWifiSwitch;
    /**
     * A single string. Any list structure inside it, and its separator, are not enforced here.
     */
    private String  netNumbers;
    private boolean fwdByNetNotify;
    private boolean fwdByNetVibrate;
    private boolean fwdByNetRing;
    private boolean fwdSecurityNotifyOn;
    private String  fwdSecurityNotifyPhone;
    private String  fwdSecurityNotifyEmail;
    /**
     * No range check is applied. A negative count or zero is stored as given, and zero is also
     * what a never-set instance returns.
     */
    private int     fwdSecurityCount;
    private boolean fwdSecurityAutoControlOn;
    /**
     * Defaults to 0, which getFwdLogRetainDays cannot tell apart from an explicit
     * setFwdLogRetainDays(0).
     */
    private int     fwdLogRetainDays;
    /**
     * Both retry timings are Strings rather than numbers, so a value such as "5" stays text until
     * some reader parses it, and null stays null.
     */
    private String  retryInterval;
    private String  retryCheckMins;
    private boolean retrySwitch;
    private boolean missedCallSwitch;
    private String  missedCallNumber;
    private String  missedCallTargets;
    private String  missedCallEmail;
    private boolean missedCallHangup;
    private boolean missedCallOnlyInContact;
    private boolean splitLongSMS;
    /**
     * Plain int with no unit conversion. A value of 30 is stored and returned as 30 whatever unit
     * the reader assumes.
     */
    private int     savemoneySeconds;
    private boolean savemoneyMode;
    private boolean lowBatterySwitch;
    private String  lowBatteryNumber;
    /**
     * Kept as text like the retry timings, so a reader comparing it with a numeric level must
     * parse it and handle null or non-numeric content itself.
     */
    private String  lowBatteryRate;
    private String  lowBatteryName;
    private String  lowBatteryFwdTargets;
    private boolean remoteControlSwitchOn;
    /**
     * On and off passwords are separate Strings with no rule tying them together. They may be
     * equal, empty or null.
     */
    private String  remoteControlPasswdOn;
    private String  remoteControlPasswdOff;
    /**
     * Unlike its neighbours, this field carries an "is" prefix while its accessors are
     * isRemoteControlAllowNumber and setRemoteControlAllowNumber. Bean-style tools therefore see
     * the property remoteControlAllowNumber, while field-based mapping and Java serialization see
     * isRemoteControlAllowNumber. The same holds for isRemoteControlAllEqual below.
     */
    private boolean isRemoteControlAllowNumber;
    /**
     * Tag data flattened into one String. No format is imposed here.
     */
    private String  strTags;
    private boolean isRemoteControlAllEqual;
    private boolean remoteControlSendSMSOn;
    /**
     * The field and its accessors spell SSMS. Renaming any of them changes the serialized field
     * name or the bean property, depending on which one is renamed.
     */
    private String  remoteControlSendSSMSPasswd;
    private boolean remoteControlSendCallOn;
    private String  remoteControlSendCallPasswd;
    /**
     * A whole rule list flattened into a single String. This class stores whatever encoding the
     * caller produced and never splits or validates it.
     */
    private String  strRuleList;
    private boolean lockSwitchOn;
    private String  lockPhone;
    /**
     * Lock credentials are plain Strings, like the other passwords in this class.
     */
    private String  lockPasswd;
    private String  lockEmail;
    private boolean newSMSNotify ;
    private boolean newSMSVibrate;
    private boolean newSMSRing;

    private boolean remoteReplySwitchOn;
    private String  remoteReplyPasswd;

    private boolean wxFwdSwitchOn;
    private boolean wxFwdByOldSwitchOn;
    /**
     * Named as JSON but held as an opaque String. This class never parses it, so malformed text is
     * stored and returned unchanged.
     */
    private String  wxNumbersJson;
    private boolean wxFwdDiscardRetrySwitchOn;
    /**
     * Plain int limit with no bounds. The default 0 is stored the same way as an explicit zero.
     */
    private int     wxFwdDiscardRetryLimit;
    /**
     * Another flattened list. An empty string and null remain distinct values.
     */
    private String strFriendList;
    private boolean newSMSPopupSwitch;
    private boolean missedCallWxSwitch;
    private String missedCallWxTargets;
    private boolean lowBatteryWxSwitch;
    private String lowBatteryWxTargets;
    /**
     * Stored verbatim like wxNumbersJson. Its structure is known only to whatever code produces
     * and reads it.
     */
    private String notifFwdJsonSettings;
    /**
     * Last of the flattened list strings. The class treats it as an ordinary String.
     */
    private String strMonitoredEmailList;

    /**
     * These registration and web login values are ordinary serialized fields with no masking
     * applied.
     */
    private String regUserName;
    private String regUserMobile;
    private String webUserName;
    private String webPasswd;

    /**
     * Getters return the stored reference directly. Because String is immutable, a caller cannot
     * change this object through a returned value.
     */
    public String getEmailCustomTemplateContent() {
        return emailCustomTemplateContent;
    }

    public String getEmailCustomTemplateSubject() {
        return emailCustomTemplateSubject;
    }

    public String getEmailSMTPFrom() {
        return emailSMTPFrom;
    }

    public String getEmailSMTPHostAddr() {
        return emailSMTPHostAddr;
    }

    public String getEmailSMTPHostAddrPort() {
        return emailSMTPHostAddrPort;
    }

    public String getEmailSMTPUserName() {
        return emailSMTPUserName;
    }

    public String getEmailSMTPUserPasswd() {
        return emailSMTPUserPasswd;
    }

    public String getEmailTarget() {
        return emailTarget;
    }

    public String getEmailTemplateContent() {
        return emailTemplateContent;
    }

    public String getEmailTemplateSubject() {
        return emailTemplateSubject;
    }

    /**
     * This boolean reader uses a get prefix rather than is. Bean introspection still accepts it
     * and pairs it with setEmailUseDefaultTemplate as the property emailUseDefaultTemplate.
     */
    public boolean getEmailUseDefaultTemplate() {
        return emailUseDefaultTemplate;
    }

    /**
     * Returns 0 for an instance that was never filled, the same as for a stored zero.
     */
    public int getFwdLogRetainDays() {
        return fwdLogRetainDays;
    }

    public String getFwdNotify() {
        return fwdNotify;
    }

    /**
     * Returns the raw stored count. A negative value set earlier comes back unchanged.
     */
    public int getFwdSecurityCount() {
        return fwdSecurityCount;
    }

    public String getFwdSecurityNotifyEmail() {
        return fwdSecurityNotifyEmail;
    }

    public String getFwdSecurityNotifyPhone() {
        return fwdSecurityNotifyPhone;
    }

    public String getLockEmail() {
        return lockEmail;
    }

    /**
     * Returns the stored text, which is null on a fresh instance, so callers comparing passwords
     * must handle null first.
     */
    public String getLockPasswd() {
        return lockPasswd;
    }

    public String getLockPhone() {
        return lockPhone;
    }

    public String getLowBatteryFwdTargets() {
        return lowBatteryFwdTargets;
    }

    public String getLowBatteryName() {
        return lowBatteryName;
    }

    public String getLowBatteryNumber() {
        return lowBatteryNumber;
    }

    /**
     * Returns text, not a number. A caller parsing it must expect null and non-numeric strings.
     */
    public String getLowBatteryRate() {
        return lowBatteryRate;
    }

    public String getLowBatteryWxTargets() {
        return lowBatteryWxTargets;
    }

    public String getMissedCallEmail() {
        return missedCallEmail;
    }

    public String getMissedCallNumber() {
        return missedCallNumber;
    }

    public String getMissedCallTargets() {
        return missedCallTargets;
    }

    public String getMissedCallWxTargets() {
        return missedCallWxTargets;
    }

    public String getNetNumbers() {
        return netNumbers;
    }

    /**
     * Returns the unparsed JSON string, or null if never set.
     */
    public String getNotifFwdJsonSettings() {
        return notifFwdJsonSettings;
    }

    public String getRegUserMobile() {
        return regUserMobile;
    }

    public String getRegUserName() {
        return regUserName;
    }

    public String getRemoteControlPasswdOff() {
        return remoteControlPasswdOff;
    }

    public String getRemoteControlPasswdOn() {
        return remoteControlPasswdOn;
    }

    public String getRemoteControlSendCallPasswd() {
        return remoteControlSendCallPasswd;
    }

    public String getRemoteControlSendSSMSPasswd() {
        return remoteControlSendSSMSPasswd;
    }

    public String getRemoteReplyPasswd() {
        return remoteReplyPasswd;
    }

    /**
     * Both retry getters hand back Strings, for example "10", and leave parsing and the null case
     * to the caller.
     */
    public String getRetryCheckMins() {
        return retryCheckMins;
    }

    public String getRetryInterval() {
        return retryInterval;
    }

    public int getSavemoneySeconds() {
        return savemoneySeconds;
    }

    public String getStrFriendList() {
        return strFriendList;
    }

    public String getStrMonitoredEmailList() {
        return strMonitoredEmailList;
    }

    public String getStrRuleList() {
        return strRuleList;
    }

    public String getStrTags() {
        return strTags;
    }

    /**
     * Returns the web password exactly as it was last set.
     */
    public String getWebPasswd() {
        return webPasswd;
    }

    public String getWebUserName() {
        return webUserName;
    }

    public int getWxFwdDiscardRetryLimit() {
        return wxFwdDiscardRetryLimit;
    }

    /**
     * Last String getter. It returns the same opaque JSON text given to setWxNumbersJson.
     */
    public String getWxNumbersJson() {
        return wxNumbersJson;
    }

    /**
     * Boolean readers from here use the is prefix, and each returns false until its setter has
     * been called with true.
     */
    public boolean isEmailCountSwitch() {
        return emailCountSwitch;
    }

    public boolean isEmailFwdByCloud() {
        return emailFwdByCloud;
    }

    public boolean isEmailSMTPNoAuth() {
        return emailSMTPNoAuth;
    }

    public boolean isEmailSMTPSSL() {
        return emailSMTPSSL;
    }

    public boolean isEmailSMTPSwitch() {
        return emailSMTPSwitch;
    }

    public boolean isEmailSwitch() {
        return emailSwitch;
    }

    public boolean isEmailWifi() {
        return emailWifi;
    }

    public boolean isFwdByNetNotify() {
        return fwdByNetNotify;
    }

    public boolean isFwdByNetRing() {
        return fwdByNetRing;
    }

    public boolean isFwdByNetSwitch() {
        return fwdByNetSwitch;
    }

    public boolean isFwdByNetVibrate() {
        return fwdByNetVibrate;
    }

    public boolean isFwdByNetWifiSwitch() {
        return fwdByNetWifiSwitch;
    }

    public boolean isFwdCheckUnFwdSMS() {
        return fwdCheckUnFwdSMS;
    }

    public boolean isFwdContentContainName() {
        return fwdContentContainName;
    }

    public boolean isFwdContentContainNumber() {
        return fwdContentContainNumber;
    }

    public boolean isFwdDelete() {
        return fwdDelete;
    }

    public boolean isFwdOngoingNotify() {
        return fwdOngoingNotify;
    }

    public boolean isFwdSMSFwdState() {
        return fwdSMSFwdState;
    }

    public boolean isFwdSecurityAutoControlOn() {
        return fwdSecurityAutoControlOn;
    }

    public boolean isFwdSecurityNotifyOn() {
        return fwdSecurityNotifyOn;
    }

    public boolean isFwdSetRead() {
        return fwdSetRead;
    }

    public boolean isFwdSwitch() {
        return fwdSwitch;
    }

    public boolean isFwdToSentBox() {
        return fwdToSentBox;
    }

    public boolean isFwdVibrate() {
        return fwdVibrate;
    }

    public boolean isLockSwitchOn() {
        return lockSwitchOn;
    }

    public boolean isLowBatterySwitch() {
        return lowBatterySwitch;
    }

    public boolean isLowBatteryWxSwitch() {
        return lowBatteryWxSwitch;
    }

    public boolean isMissedCallHangup() {
        return missedCallHangup;
    }

    public boolean isMissedCallOnlyInContact() {
        return missedCallOnlyInContact;
    }

    public boolean isMissedCallSwitch() {
        return missedCallSwitch;
    }

    public boolean isMissedCallWxSwitch() {
        return missedCallWxSwitch;
    }

    public boolean isNewSMSNotify() {
        return newSMSNotify;
    }

    public boolean isNewSMSPopupSwitch() {
        return newSMSPopupSwitch;
    }

    public boolean isNewSMSRing() {
        return newSMSRing;
    }

    public boolean isNewSMSVibrate() {
        return newSMSVibrate;
    }

    /**
     * Reads the field that keeps the is prefix, so the method name and field name match even
     * though the setter is setRemoteControlAllEqual.
     */
    public boolean isRemoteControlAllEqual() {
        return isRemoteControlAllEqual;
    }

    public boolean isRemoteControlAllowNumber() {
        return isRemoteControlAllowNumber;
    }

    public boolean isRemoteControlSendCallOn() {
        return remoteControlSendCallOn;
    }

    public boolean isRemoteControlSendSMSOn() {
        return remoteControlSendSMSOn;
    }

    public boolean isRemoteControlSwitchOn() {
        return remoteControlSwitchOn;
    }

    public boolean isRemoteReplySwitchOn() {
        return remoteReplySwitchOn;
    }

    public boolean isRetrySwitch() {
        return retrySwitch;
    }

    public boolean isSavemoneyMode() {
        return savemoneyMode;
    }

    public boolean isSplitLongSMS() {
        return splitLongSMS;
    }

    /**
     * Reads useDefaultEmailTemplate, not emailUseDefaultTemplate. The two similarly named getters
     * can return different values for the same instance.
     */
    public boolean isUseDefaultEmailTemplate() {
        return useDefaultEmailTemplate;
    }

    public boolean isWxFwdByOldSwitchOn() {
        return wxFwdByOldSwitchOn;
    }

    public boolean isWxFwdDiscardRetrySwitchOn() {
        return wxFwdDiscardRetrySwitchOn;
    }

    /**
     * Independent of isWxFwdByOldSwitchOn. Both may be true at once because no setter clears the
     * other.
     */
    public boolean isWxFwdSwitchOn() {
        return wxFwdSwitchOn;
    }

    /**
     * Setters assign without checks, accept null for String fields, and the last write wins.
     * Nothing here notifies other code that a value changed.
     */
    public void setEmailCountSwitch(boolean emailCountSwitch) {
        this.emailCountSwitch = emailCountSwitch;
    }

    public void setEmailCustomTemplateContent(String emailCustomTemplateContent) {
        this.emailCustomTemplateContent = emailCustomTemplateContent;
    }

    public void setEmailCustomTemplateSubject(String emailCustomTemplateSubject) {
        this.emailCustomTemplateSubject = emailCustomTemplateSubject;
    }

    public void setEmailFwdByCloud(boolean emailFwdByCloud) {
        this.emailFwdByCloud = emailFwdByCloud;
    }

    public void setEmailSMTPFrom(String emailSMTPFrom) {
        this.emailSMTPFrom = emailSMTPFrom;
    }

    public void setEmailSMTPHostAddr(String emailSMTPHostAddr) {
        this.emailSMTPHostAddr = emailSMTPHostAddr;
    }

    public void setEmailSMTPHostAddrPort(String emailSMTPHostAddrPort) {
        this.emailSMTPHostAddrPort = emailSMTPHostAddrPort;
    }

    public void setEmailSMTPNoAuth(boolean emailSMTPNoAuth) {
        this.emailSMTPNoAuth = emailSMTPNoAuth;
    }

    public void setEmailSMTPSSL(boolean emailSMTPSSL) {
        this.emailSMTPSSL = emailSMTPSSL;
    }

    public void setEmailSMTPSwitch(boolean emailSMTPSwitch) {
        this.emailSMTPSwitch = emailSMTPSwitch;
    }

    public void setEmailSMTPUserName(String emailSMTPUserName) {
        this.emailSMTPUserName = emailSMTPUserName;
    }

    /**
     * Stores the password as given. Null, "" and non-ASCII text are all kept.
     */
    public void setEmailSMTPUserPasswd(String emailSMTPUserPasswd) {
        this.emailSMTPUserPasswd = emailSMTPUserPasswd;
    }

    public void setEmailSwitch(boolean emailSwitch) {
        this.emailSwitch = emailSwitch;
    }

    public void setEmailTarget(String emailTarget) {
        this.emailTarget = emailTarget;
    }

    public void setEmailTemplateContent(String emailTemplateContent) {
        this.emailTemplateContent = emailTemplateContent;
    }

    public void setEmailTemplateSubject(String emailTemplateSubject) {
        this.emailTemplateSubject = emailTemplateSubject;
    }

    /**
     * Writes only emailUseDefaultTemplate. To change the other default-template flag, call
     * setUseDefaultEmailTemplate as well.
     */
    public void setEmailUseDefaultTemplate(boolean emailUseDefaultTemplate) {
        this.emailUseDefaultTemplate = emailUseDefaultTemplate;
    }

    public void setEmailWifi(boolean emailWifi) {
        this.emailWifi = emailWifi;
    }

    public void setFwdByNetNotify(boolean fwdByNetNotify) {
        this.fwdByNetNotify = fwdByNetNotify;
    }

    public void setFwdByNetRing(boolean fwdByNetRing) {
        this.fwdByNetRing = fwdByNetRing;
    }

    public void setFwdByNetSwitch(boolean fwdByNetSwitch) {
        this.fwdByNetSwitch = fwdByNetSwitch;
    }

    public void setFwdByNetVibrate(boolean fwdByNetVibrate) {
        this.fwdByNetVibrate = fwdByNetVibrate;
    }

    public void setFwdByNetWifiSwitch(boolean fwdByNetWifiSwitch) {
        this.fwdByNetWifiSwitch = fwdByNetWifiSwitch;
    }

    public void setFwdCheckUnFwdSMS(boolean fwdCheckUnFwdSMS) {
        this.fwdCheckUnFwdSMS = fwdCheckUnFwdSMS;
    }

    public void setFwdContentContainName(boolean fwdContentContainName) {
        this.fwdContentContainName = fwdContentContainName;
    }

    public void setFwdContentContainNumber(boolean fwdContentContainNumber) {
        this.fwdContentContainNumber = fwdContentContainNumber;
    }

    public void setFwdDelete(boolean fwdDelete) {
        this.fwdDelete = fwdDelete;
    }

    /**
     * No lower bound: setFwdLogRetainDays(-1) stores -1 and getFwdLogRetainDays then returns -1.
     */
    public void setFwdLogRetainDays(int fwdLogRetainDays) {
        this.fwdLogRetainDays = fwdLogRetainDays;
    }

    public void setFwdNotify(String fwdNotify) {
        this.fwdNotify = fwdNotify;
    }

    public void setFwdOngoingNotify(boolean fwdOngoingNotify) {
        this.fwdOngoingNotify = fwdOngoingNotify;
    }

    public void setFwdSMSFwdState(boolean fwdSMSFwdState) {
        this.fwdSMSFwdState = fwdSMSFwdState;
    }

    public void setFwdSecurityAutoControlOn(boolean fwdSecurityAutoControlOn) {
        this.fwdSecurityAutoControlOn = fwdSecurityAutoControlOn;
    }

    /**
     * Accepts any int, including negatives and Integer.MAX_VALUE, without adjustment.
     */
    public void setFwdSecurityCount(int fwdSecurityCount) {
        this.fwdSecurityCount = fwdSecurityCount;
    }

    public void setFwdSecurityNotifyEmail(String fwdSecurityNotifyEmail) {
        this.fwdSecurityNotifyEmail = fwdSecurityNotifyEmail;
    }

    public void setFwdSecurityNotifyOn(boolean fwdSecurityNotifyOn) {
        this.fwdSecurityNotifyOn = fwdSecurityNotifyOn;
    }

    public void setFwdSecurityNotifyPhone(String fwdSecurityNotifyPhone) {
        this.fwdSecurityNotifyPhone = fwdSecurityNotifyPhone;
    }

    public void setFwdSetRead(boolean fwdSetRead) {
        this.fwdSetRead = fwdSetRead;
    }

    public void setFwdSwitch(boolean fwdSwitch) {
        this.fwdSwitch = fwdSwitch;
    }

    public void setFwdToSentBox(boolean fwdToSentBox) {
        this.fwdToSentBox = fwdToSentBox;
    }

    public void setFwdVibrate(boolean fwdVibrate) {
        this.fwdVibrate = fwdVibrate;
    }

    public void setLockEmail(String lockEmail) {
        this.lockEmail = lockEmail;
    }

    /**
     * Stores the lock password as given, with no hashing or trimming.
     */
    public void setLockPasswd(String lockPasswd) {
        this.lockPasswd = lockPasswd;
    }

    public void setLockPhone(String lockPhone) {
        this.lockPhone = lockPhone;
    }

    public void setLockSwitchOn(boolean lockSwitchOn) {
        this.lockSwitchOn = lockSwitchOn;
    }

    public void setLowBatteryFwdTargets(String lowBatteryFwdTargets) {
        this.lowBatteryFwdTargets = lowBatteryFwdTargets;
    }

    public void setLowBatteryName(String lowBatteryName) {
        this.lowBatteryName = lowBatteryName;
    }

    public void setLowBatteryNumber(String lowBatteryNumber) {
        this.lowBatteryNumber = lowBatteryNumber;
    }

    /**
     * Stores the text as is. For example " 20 " keeps its spaces, since nothing trims it.
     */
    public void setLowBatteryRate(String lowBatteryRate) {
        this.lowBatteryRate = lowBatteryRate;
    }

    public void setLowBatterySwitch(boolean lowBatterySwitch) {
        this.lowBatterySwitch = lowBatterySwitch;
    }

    public void setLowBatteryWxSwitch(boolean lowBatteryWxSwitch) {
        this.lowBatteryWxSwitch = lowBatteryWxSwitch;
    }

    public void setLowBatteryWxTargets(String lowBatteryWxTargets) {
        this.lowBatteryWxTargets = lowBatteryWxTargets;
    }

    public void setMissedCallEmail(String missedCallEmail) {
        this.missedCallEmail = missedCallEmail;
    }

    public void setMissedCallHangup(boolean missedCallHangup) {
        this.missedCallHangup = missedCallHangup;
    }

    public void setMissedCallNumber(String missedCallNumber) {
        this.missedCallNumber = missedCallNumber;
    }

    public void setMissedCallOnlyInContact(boolean missedCallOnlyInContact) {
        this.missedCallOnlyInContact = missedCallOnlyInContact;
    }

    public void setMissedCallSwitch(boolean missedCallSwitch) {
        this.missedCallSwitch = missedCallSwitch;
    }

    public void setMissedCallTargets(String missedCallTargets) {
        this.missedCallTargets = missedCallTargets;
    }

    public void setMissedCallWxSwitch(boolean missedCallWxSwitch) {
        this.missedCallWxSwitch = missedCallWxSwitch;
    }

    public void setMissedCallWxTargets(String missedCallWxTargets) {
        this.missedCallWxTargets = missedCallWxTargets;
    }

    public void setNetNumbers(String netNumbers) {
        this.netNumbers = netNumbers;
    }

    public void setNewSMSNotify(boolean newSMSNotify) {
        this.newSMSNotify = newSMSNotify;
    }

    public void setNewSMSPopupSwitch(boolean newSMSPopupSwitch) {
        this.newSMSPopupSwitch = newSMSPopupSwitch;
    }

    public void setNewSMSRing(boolean newSMSRing) {
        this.newSMSRing = newSMSRing;
    }

    public void setNewSMSVibrate(boolean newSMSVibrate) {
        this.newSMSVibrate = newSMSVibrate;
    }

    public void setNotifFwdJsonSettings(String notifFwdJsonSettings) {
        this.notifFwdJsonSettings = notifFwdJsonSettings;
    }

    public void setRegUserMobile(String regUserMobile) {
        this.regUserMobile = regUserMobile;
    }

    public void setRegUserName(String regUserName) {
        this.regUserName = regUserName;
    }

    /**
     * The parameter name drops the is prefix, so it does not shadow the field. That is why this
     * assignment needs no this qualifier, unlike the setter that follows.
     */
    public void setRemoteControlAllEqual(boolean remoteControlAllEqual) {
        isRemoteControlAllEqual = remoteControlAllEqual;
    }

    /**
     * Here the parameter has the same name as the field, so this is required. Without it the
     * parameter would be assigned to itself and the field would never change.
     */
    public void setRemoteControlAllowNumber(boolean isRemoteControlAllowNumber) {
        this.isRemoteControlAllowNumber = isRemoteControlAllowNumber;
    }

    public void setRemoteControlPasswdOff(String remoteControlPasswdOff) {
        this.remoteControlPasswdOff = remoteControlPasswdOff;
    }

    public void setRemoteControlPasswdOn(String remoteControlPasswdOn) {
        this.remoteControlPasswdOn = remoteControlPasswdOn;
    }

    public void setRemoteControlSendCallOn(boolean remoteControlSendCallOn) {
        this.remoteControlSendCallOn = remoteControlSendCallOn;
    }

    public void setRemoteControlSendCallPasswd(String remoteControlSendCallPasswd) {
        this.remoteControlSendCallPasswd = remoteControlSendCallPasswd;
    }

    public void setRemoteControlSendSMSOn(boolean remoteControlSendSMSOn) {
        this.remoteControlSendSMSOn = remoteControlSendSMSOn;
    }

    /**
     * Keeps the SSMS spelling to match the getter, so bean tools still pair them as one property.
     */
    public void setRemoteControlSendSSMSPasswd(String remoteControlSendSSMSPasswd) {
        this.remoteControlSendSSMSPasswd = remoteControlSendSSMSPasswd;
    }

    public void setRemoteControlSwitchOn(boolean remoteControlSwitchOn) {
        this.remoteControlSwitchOn = remoteControlSwitchOn;
    }

    public void setRemoteReplyPasswd(String remoteReplyPasswd) {
        this.remoteReplyPasswd = remoteReplyPasswd;
    }

    public void setRemoteReplySwitchOn(boolean remoteReplySwitchOn) {
        this.remoteReplySwitchOn = remoteReplySwitchOn;
    }

    public void setRetryCheckMins(String retryCheckMins) {
        this.retryCheckMins = retryCheckMins;
    }

    /**
     * Stores the interval string unparsed. A value like "x" is accepted and surfaces only where it
     * is read.
     */
    public void setRetryInterval(String retryInterval) {
        this.retryInterval = retryInterval;
    }

    public void setRetrySwitch(boolean retrySwitch) {
        this.retrySwitch = retrySwitch;
    }

    public void setSavemoneyMode(boolean savemoneyMode) {
        this.savemoneyMode = savemoneyMode;
    }

    /**
     * Any int is stored, including 0 and negatives. No unit or range is applied.
     */
    public void setSavemoneySeconds(int savemoneySeconds) {
        this.savemoneySeconds = savemoneySeconds;
    }

    public void setSplitLongSMS(boolean splitLongSMS) {
        this.splitLongSMS = splitLongSMS;
    }

    public void setStrFriendList(String strFriendList) {
        this.strFriendList = strFriendList;
    }

    public void setStrMonitoredEmailList(String strMonitoredEmailList) {
        this.strMonitoredEmailList = strMonitoredEmailList;
    }

    public void setStrRuleList(String strRuleList) {
        this.strRuleList = strRuleList;
    }

    public void setStrTags(String strTags) {
        this.strTags = strTags;
    }

    /**
     * Writes only useDefaultEmailTemplate, leaving emailUseDefaultTemplate unchanged.
     */
    public void setUseDefaultEmailTemplate(boolean useDefaultEmailTemplate) {
        this.useDefaultEmailTemplate = useDefaultEmailTemplate;
    }

    /**
     * Replaces the stored web password outright. The previous value is dropped, with no history
     * kept.
     */
    public void setWebPasswd(String webPasswd) {
        this.webPasswd = webPasswd;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }

    public void setWxFwdByOldSwitchOn(boolean wxFwdByOldSwitchOn) {
        this.wxFwdByOldSwitchOn = wxFwdByOldSwitchOn;
    }

    /**
     * No bounds check. A value of 0 is stored like any other and matches the default of a fresh
     * instance.
     */
    public void setWxFwdDiscardRetryLimit(int wxFwdDiscardRetryLimit) {
        this.wxFwdDiscardRetryLimit = wxFwdDiscardRetryLimit;
    }

    public void setWxFwdDiscardRetrySwitchOn(boolean wxFwdDiscardRetrySwitchOn) {
        this.wxFwdDiscardRetrySwitchOn = wxFwdDiscardRetrySwitchOn;
    }

    public void setWxFwdSwitchOn(boolean wxFwdSwitchOn) {
        this.wxFwdSwitchOn = wxFwdSwitchOn;
    }

    /**
     * Stores the string without checking that it is JSON, so invalid text round-trips through
     * getWxNumbersJson unchanged.
     */
    public void setWxNumbersJson(String wxNumbersJson) {
        this.wxNumbersJson = wxNumbersJson;
    }
}
