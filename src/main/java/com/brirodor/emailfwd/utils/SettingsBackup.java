/*
 * Copies the app's forwarding settings between the device's settings store and a BackupSettings
 * object, and moves that object to and from a web service or an encrypted export string.
 * readSettings fills one BackupSettings section by section; backupNow posts it as base64 JSON
 * inside a BackupRequest built by BackupRequestProvider, and BackupCallback records a successful
 * reply. restoreSettings posts a RestoreRequest whose reply goes to the caller's callback, while
 * backupSettings writes a given BackupSettings back through applyAllSettings. Static state shared
 * by every method is one Gson, one MonitoredEmailDao, the last-changed time and a single exit
 * listener.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.db.MonitoredEmailDao;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.BackupSettings;
import com.brirodor.emailfwd.domain.FwdNotifSettings;
import com.brirodor.emailfwd.domain.IAppExitListener;
import com.brirodor.emailfwd.domain.MonitoredEmail;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.tasks.HttpPostTask;
import com.syvotec.wozhuan3.common.domain.BackupRequest;
import com.syvotec.wozhuan3.common.domain.RestoreRequest;

import text.AesHelper;
import text.ListUtils;
import app.service.LogUtil;
import app.service.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so callers use the class directly and every call shares the fields
 * below.
 */
public class SettingsBackup {

    /**
     * In-memory copy of the value stored under DB_LAST_CHANGED; markChanged sets it to the current
     * time and resetLastChangedTime sets it to 0, and both write the store too, so the stored key
     * survives a restart.
     */
    private static long lastChangedTime = 0;
    /**
     * One Gson instance serves the backup and restore request bodies, the BackupSettings JSON for
     * export, the notification settings JSON, and parsing in importSettings.
     */
    static Gson gson = new Gson();
    /**
     * Shared by readMonitoredEmails, which reads every stored email, and restoreMonitoredEmails,
     * which saves the restored list.
     */
    private static MonitoredEmailDao monitoredEmailDao = new MonitoredEmailDao();
    /**
     * Starts an upload of the current settings and returns without a result; the server reply is
     * handled later by BackupCallback. With no network only a toast is shown and nothing is
     * posted.
     */
    public static void backupNow(Context context) {
        try {
            // the daily and on-exit backups call this off the main thread, where a toast throws
            Toast.makeText(context, 2131756635, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
        // Checked before building the task so no request or body is prepared while offline.
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The body is produced by BackupRequestProvider when the task asks for it, so settings
            // are read at that moment rather than here.
            HttpPostTask task = new HttpPostTask(context, new BackupCallback(context), new BackupRequestProvider(context));
            // The target is the web service base URL from UrlConstants with "/backup3" appended.
            task.execute(UrlConstants.getSmsWebServiceUrl(context) + "/backup3");
            LogUtil.logInfo("backup_settings");
        } else {
            // Guarded the same way as the first toast so that a background caller still returns
            // normally when offline.
            try{
                Toast.makeText(context, 2131755205, Toast.LENGTH_LONG).show();
            }catch (Exception e){

            }
        }
    }

    /**
     * True only when BACKUP_DAILY holds text that Boolean.parseBoolean accepts, which is "true" in
     * any letter case; a missing key or any other text gives false.
     */
    public static boolean isDailyBackupEnabled(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "BACKUP_DAILY");
        return value!=null && Boolean.parseBoolean(value);
    }


    /**
     * Read the same way as the daily flag; both registerBackupBeforeExit and the exit listener
     * consult it, so its value at exit time decides whether a backup runs.
     */
    public static boolean isBackupBeforeExit(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "BACKUP_BEFORE_EXIT");
        return value!=null && Boolean.parseBoolean(value);
    }

    /**
     * Handles the reply of the post started by backupNow; it keeps the Context only to reach the
     * settings store and show toasts.
     */
    private static class BackupCallback implements TaskCallback {
        private final Context context;

        public BackupCallback(Context context) {
            this.context = context;
        }

        /**
         * Marks today as backed up in a JSON map stored under BACKUP_DAILY_STATE_MAP, keyed by
         * DateTimeUtils.formatDate of the current time. For example a stored map {d1:true} becomes
         * {d1:true,d2:true} after a backup on day d2, and a second backup the same day rewrites
         * the same key so the map does not grow. Nothing here removes old days.
         */
        private void updateDailyBackupState() {
            try {
                String key = DateTimeUtils.formatDate(System.currentTimeMillis());
                String value = SettingsStore.getInstance(context).getValue(context, "BACKUP_DAILY_STATE_MAP");
                Map<String, Boolean> map = null;
                // A missing key starts an empty map; a stored value that fails to parse throws,
                // and the catch below logs it so onSuccess still goes on to clear the change mark
                // and show its toast.
                if (value!=null) {
                    map = JsonConverters.jsonToBooleanMap(value);
                } else {
                    map = new HashMap<>();
                }
                map.put(key, true);
                SettingsStore.getInstance(context).putValue(context, "BACKUP_DAILY_STATE_MAP", JsonConverters.booleanMapToJson(map));
            } catch (Exception e) {
                AppLogger.logError("error update daily backup state map," + e.getMessage(), e);
            }
        }

        /**
         * Shows a string resource followed by ":" and the exception message; nothing is stored, so
         * the last backup time and change mark stay as they were.
         */
        @Override
        public void onError(Exception error) {
            Toast.makeText(context, context.getString(2131755204) + ":" +
                    error.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * Only the exact body "ok" counts as success; null, an empty body or "OK" in another case
         * take the failure branch and leave all stored state untouched.
         */
        @Override
        public void onSuccess(String response) {
            if (response!=null && response.equals("ok")) {
                // The time is stored as epoch milliseconds in decimal text; then today's entry is
                // added and clearChangeMark resets DB_LAST_CHANGED to 0, so changes made before
                // this point count as backed up.
                SettingsStore.getInstance(context).putValue(context, "BACKUP_LASTTIME", String.valueOf(System.currentTimeMillis()));
                updateDailyBackupState();
                clearChangeMark(context);
                Toast.makeText(context, 2131755206, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, 2131755204, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Supplies the POST body for backupNow through getSecret, the only method the task calls on it
     * here.
     */
    private static class BackupRequestProvider implements SecretProvider {
        private final Context context;

        public BackupRequestProvider(Context context) {
            this.context = context;
        }

        @Override
        public String getSecret() {
            // The backup date is the moment the body is built, not the moment backupNow was
            // called.
            BackupRequest request = new BackupRequest();
            request.setBackupDate(System.currentTimeMillis());
            // Settings pass through readSettings, then Gson JSON, then base64, so the server
            // receives them as one text field inside the request JSON.
            request.setBackupString(Base64Util.encodeBase64(toJsonString(readSettings(context))));
            // Device id and web user name identify whose backup this is; RestoreRequestProvider
            // sends the same pair to fetch it back.
            request.setDeviceId(App.getDeviceId(context));
            request.setUsername(WebForwardUtils.getWebUserName(context));

            String content = gson.toJson(request);
            // the request carries stored passwords, so only its size is logged
            AppLogger.logInfo(context, "backup:"+ content.length());
            return content;
        }
    }

    /**
     * Builds the restore body from the device id and web user name only; the settings come back in
     * the server reply, which restoreSettings passes to its caller's callback.
     */
    private static class RestoreRequestProvider implements SecretProvider {
        private final Context context;

        public RestoreRequestProvider(Context context) {
            this.context = context;
        }

        @Override
        public String getSecret() {
            RestoreRequest request = new RestoreRequest();
            request.setDeviceId(App.getDeviceId(context));
            request.setUsername(WebForwardUtils.getWebUserName(context));
            return gson.toJson(request);
        }
    }

    /**
     * Records that a setting changed, both in memory and under DB_LAST_CHANGED; in this class only
     * markChanged writes a nonzero value, so a nonzero stored time means markChanged ran after the
     * last successful backup.
     */
    public static void markChanged(Context context) {
        lastChangedTime = System.currentTimeMillis();
        SettingsStore.getInstance(context).putValue(context, "DB_LAST_CHANGED", String.valueOf(lastChangedTime));
    }

    /**
     * Package-visible entry to toJson, used when BackupRequestProvider builds the backup string.
     */
    static String toJsonString(BackupSettings backupSettings) {
        return toJson(backupSettings);
    }

    /**
     * Called from BackupCallback.onSuccess only after the server answered "ok".
     */
    static void clearChangeMark(Context context) {
        resetLastChangedTime(context);
    }

    /**
     * Created on the first registration that passes the setting check and reused afterwards, so
     * every later call passes the same listener object to App.
     */
    private static IAppExitListener exitListener = null;

    /**
     * Does nothing unless the before-exit setting is on at call time. The listener checks the
     * setting again when the app exits, so switching it off later stops the exit backup even
     * though the listener stays registered with App.
     */
    public static void registerBackupBeforeExit(Context context) {
        if (!isBackupBeforeExit(context)) {
            return;
        }

        if (exitListener==null) {
            exitListener = new IAppExitListener() {
                @Override
                public void appExit(Context context) {
                    // Re-read at exit because the setting may have changed since registration.
                    if (isBackupBeforeExit(context)) {
                        AppLogger.logInfo(context, "backuping up before exit");
                        backupNow(context);
                    }
                }
            };
        }

        App.addExitListener(exitListener);
    }

    /**
     * Stores the text "0", not an empty value, so readers of DB_LAST_CHANGED always find a number
     * after a successful backup.
     */
    private static void resetLastChangedTime(Context context) {
        lastChangedTime = 0;
        SettingsStore.getInstance(context).putValue(context, "DB_LAST_CHANGED", String.valueOf(lastChangedTime));
    }

    /**
     * Serializes every field Gson sees on BackupSettings; the same shape is parsed back in
     * importSettings.
     */
    private static String toJson(BackupSettings backupSettings) {
        return gson.toJson(backupSettings);
    }

    // Trims the stored WeChat numbers down to the licensed quota.
    private static void syncWxNumbers(Context context, BackupSettings bs) {
        // Reads the numbers writeWxSettings has just stored and acts only when the list is
        // non-empty and longer than the licence quota. Example: quota 2 and stored [a, b, c] give
        // [a, b], which is written back as JSON under DB_WX_NUMBERS; a list of 2 or fewer is left
        // as stored.
        List<String> numberList = WxForwarder.getNumbers(context);
        if (ListUtils.isNotEmpty(numberList) && numberList.size()>LicenseManager.getQuota(context)) {
            List<String> newList = new ArrayList<>();
            // The quota is fetched again on every pass of the loop; the loop keeps the first quota
            // entries in their original order.
            for (int i=0;i<LicenseManager.getQuota(context);i++) {
                if (i<=numberList.size()-1) {
                    newList.add(numberList.get(i));
                }
            }
            String json = JsonConverters.stringListToJson(newList);
            SettingsStore.getInstance(context).putValue(context, "DB_WX_NUMBERS", json);
        }
    }

    /**
     * Writes each section of bs in the order below; a null bs writes nothing. An exception from a
     * section that does not catch its own stops the later sections and reaches backupSettings,
     * while the sections already written stay written, since nothing is rolled back.
     */
    private static void applyAllSettings(Context context, final BackupSettings bs) {
        if (bs == null) {
            return;
        }

        // Forwarding settings go first; writeFwdSettings ends by sending the network config
        // broadcast, after the forwarding keys have been written.
        writeFwdSettings(context, bs);
        writeEmailSettings(context, bs);

        writeNewSmsSettings(context, bs);
        // Rules and monitored emails catch their own errors, so a corrupt list in the backup is
        // logged and the remaining sections are still restored.
        restoreRules(context, bs);
        restoreMonitoredEmails(context, bs);

        applyPlaceholder(context, bs);
        writeRegUser(context, bs);
        writeLockSettings(context, bs);
        // Security settings are saved only when the backup holds a nonzero count; see
        // applyFwdSecurity.
        applyFwdSecurity(context, bs);

        applyRemoteControl(context, bs);
        applyRemoteReply(context, bs);
        applyRemoteSmsPasswd(context, bs);
        writeRetrySettings(context, bs);

        applyRemoteCallPasswd(context, bs);
        // Saves the email template a second time with the same three values writeEmailSettings
        // already passed to EmailSender.
        applyEmailTemplate(context, bs);
        writeSavemoneySettings(context, bs);

        writeWebSettings(context, bs);
        // Must run after the earlier sections only in the sense that it ends with syncWxNumbers
        // trimming the just-written list to the quota.
        writeWxSettings(context, bs);
        restoreNotifFwdSettings(context, bs);
    }

    /**
     * Boolean fields are stored as "true" or "false" text through String.valueOf, which
     * readEmailSettings reads back with Boolean.valueOf.
     */
    private static void writeEmailSettings(Context context, BackupSettings bs) {
        SettingsStore.getInstance(context).putValue(context, "FWD_BY_EMAIL_WIFI", String.valueOf(bs.isEmailWifi()));
        SettingsStore.getInstance(context).putValue(context, "DB_EMAIL_FWDBYCLOUD_SWITCH", String.valueOf(bs.isEmailFwdByCloud()));

        SettingsStore.getInstance(context).putValue(context, "EMAIL_SMTP_SWITCH", String.valueOf(bs.isEmailSMTPSwitch()));
        SettingsStore.getInstance(context).putValue(context, "EMAIL_SMTP_USER_NAME", String.valueOf(bs.getEmailSMTPUserName()));
        SettingsStore.getInstance(context).putValue(context, "EMAIL_SMTP_USER_PASSWD", String.valueOf(bs.getEmailSMTPUserPasswd()));
        // Host, port and sender address are passed to the store as they are, without
        // String.valueOf, so the store receives whatever the backup object holds.
        SettingsStore.getInstance(context).putValue(context, "DB_SMTP_HOSTADDR", bs.getEmailSMTPHostAddr());
        SettingsStore.getInstance(context).putValue(context, "DB_SMTP_HOSTADDR_PORT", bs.getEmailSMTPHostAddrPort());
        SettingsStore.getInstance(context).putValue(context, "DB_SMTP_SSL", String.valueOf(bs.isEmailSMTPSSL()));
        SettingsStore.getInstance(context).putValue(context, "DB_SMTP_NOAUTH", String.valueOf(bs.isEmailSMTPNoAuth()));
        SettingsStore.getInstance(context).putValue(context, "DB_SMTP_MAIL_FROM", bs.getEmailSMTPFrom());

        // Uses the template fields filled by readEmailTemplate, not the second trio that
        // readEmailSettings sets.
        EmailSender.saveEmailTemplate(context, bs.isUseDefaultEmailTemplate(), bs.getEmailTemplateContent(),  bs.getEmailTemplateSubject());
    }

    private static void applyEmailTemplate(Context context, BackupSettings bs) {
        EmailSender.saveEmailTemplate(context, bs.isUseDefaultEmailTemplate(), bs.getEmailTemplateContent(),
                bs.getEmailTemplateSubject());
    }

    /**
     * A count of 0 is taken as no security settings in the backup and leaves the current ones in
     * place; any other count, negative included, saves all five values together.
     */
    private static void applyFwdSecurity(Context context, BackupSettings bs) {
        if (bs.getFwdSecurityCount()!=0) {
            SecuritySettings.saveSecuritySettings(context, bs.getFwdSecurityCount(), bs.getFwdSecurityNotifyEmail(), bs.getFwdSecurityNotifyPhone(),
                    bs.isFwdSecurityAutoControlOn(), bs.isFwdSecurityNotifyOn());
        }
    }

    /**
     * Writes the forwarding keys as text and sends two broadcasts: BC_MISSEDCALL_SWITCH_ON after
     * the missed-call keys, whatever the restored switch value, and NET_CONFIG_CHANGED after the
     * network-forwarding keys.
     */
    private static void writeFwdSettings(Context context, BackupSettings bs) {
        SettingsStore.getInstance(context).putValue(context, "autoswitch", String.valueOf(bs.isFwdSwitch()));
        SettingsStore.getInstance(context).putValue(context, "FWDSMS_ONGOING_STATE", String.valueOf(bs.isFwdOngoingNotify()));
        SettingsStore.getInstance(context).putValue(context, "LOW_BATTERY_FWD_SWITCH", String.valueOf(bs.isLowBatterySwitch()));
        // Targets, rate and name are stored as the text in the backup; readFwdSettings only fills
        // them when the stored value is not blank, so a backup of unset fields carries their
        // defaults.
        SettingsStore.getInstance(context).putValue(context, "DB_LOW_BATTERY_FWD_TARGETS", bs.getLowBatteryFwdTargets());
        SettingsStore.getInstance(context).putValue(context, "DB_LOW_BATTERY_RATE", bs.getLowBatteryRate());
        SettingsStore.getInstance(context).putValue(context, "DB_LOW_BATTERY_NAME", bs.getLowBatteryName());

        SettingsStore.getInstance(context).putValue(context, "MISSED_CALL_FWD_SWITCH", String.valueOf(bs.isMissedCallSwitch()));
        SettingsStore.getInstance(context).putValue(context, "DB_MISSED_CALL_ONLY_IN_CONTACT", String.valueOf(bs.isMissedCallOnlyInContact()));
        // Hang-up is stored through MissedCallUtils rather than a key here, matching how
        // readFwdSettings reads it.
        MissedCallUtils.setHangupEnabled(context, bs.isMissedCallHangup());
        SettingsStore.getInstance(context).putValue(context, "DB_MISSED_CALL_FWD_TARGETS", bs.getMissedCallTargets());
        BroadcastHelper.sendBroadcast(context, "com.example.wozhuan3.BC_MISSEDCALL_SWITCH_ON");

        SettingsStore.getInstance(context).putValue(context, "notify_method", bs.getFwdNotify());
        SettingsStore.getInstance(context).putValue(context, "notify_vibrate", String.valueOf(bs.isFwdVibrate()));
        SettingsStore.getInstance(context).putValue(context, "NOTIFY_FWDSMS_STATE", String.valueOf(bs.isFwdSMSFwdState()));
        // Stored as one of two UrlConstants values instead of a boolean; readFwdSettings treats
        // only containSourceNameKey as true, so any other stored value reads back as false.
        if (bs.isFwdContentContainName()) {
            SettingsStore.getInstance(context).putValue(context, "contain_source_name", UrlConstants.containSourceNameKey);
        } else {
            SettingsStore.getInstance(context).putValue(context, "contain_source_name", UrlConstants.notContainSourceNameKey);
        }
        if (bs.isFwdContentContainNumber()) {
            SettingsStore.getInstance(context).putValue(context, "contain_source_number", UrlConstants.containSourceNumberKey);
        } else {
            SettingsStore.getInstance(context).putValue(context, "contain_source_number", UrlConstants.notContainSourceNumberKey);
        }
        SettingsStore.getInstance(context).putValue(context, "split_long_sms", String.valueOf(bs.isSplitLongSMS()));
        SettingsStore.getInstance(context).putValue(context, "fwd_set_read", String.valueOf(bs.isFwdSetRead()));
        SettingsStore.getInstance(context).putValue(context, "fwd_delete_sms", String.valueOf(bs.isFwdDelete()));
        // Written as decimal text; readFwdSettings parses it back with Integer.parseInt and
        // ignores text that does not parse.
        SettingsStore.getInstance(context).putValue(context, "retaindays", String.valueOf(bs.getFwdLogRetainDays()));
        SettingsStore.getInstance(context).putValue(context, "CHECK_UNFWD_SMS", String.valueOf(bs.isFwdCheckUnFwdSMS()));
        SettingsStore.getInstance(context).putValue(context, "FWD_TO_SENTBOX", String.valueOf(bs.isFwdToSentBox()));
        SettingsStore.getInstance(context).putValue(context, "FWD_BY_NET_SWITCH", String.valueOf(bs.isFwdByNetSwitch()));
        SettingsStore.getInstance(context).putValue(context, "FWDBYNET_VIBRATE", String.valueOf(bs.isFwdByNetVibrate()));
        SettingsStore.getInstance(context).putValue(context, "FWD_BY_NET_NOTIFY", String.valueOf(bs.isFwdByNetNotify()));
        SettingsStore.getInstance(context).putValue(context, "FWD_BY_NET_RING", String.valueOf(bs.isFwdByNetRing()));
        SettingsStore.getInstance(context).putValue(context, "FWD_BY_NET_WIFI_SWITCH", String.valueOf(bs.isFwdByNetWifiSwitch()));
        // Passed through String.valueOf, so a null value becomes the text "null"; readFwdSettings
        // fills this field from FwdByNetPushUtils.getNetNumbersJson rather than from this key.
        SettingsStore.getInstance(context).putValue(context, "DB_NET_NUMBERS", String.valueOf(bs.getNetNumbers()));

        BroadcastHelper.sendBroadcast(context, "com.example.wozhuan3.NET_CONFIG_CHANGED");
    }

    /**
     * Only switches the lock on: a false switch in the backup leaves DB_LOCK_SWITCH as it was.
     * Each non-null password, email or phone replaces one entry of DB_LOCK_SETTINGS_MAP, and a
     * null field keeps the existing entry.
     */
    private static void writeLockSettings(Context context, BackupSettings bs) {
        if (bs.isLockSwitchOn()) {
            SettingsStore.getInstance(context).putValue(context, "DB_LOCK_SWITCH", "true");
        }

        if (bs.getLockPasswd() != null) {
            SettingsStore.getInstance(context).putMapEntry(context, "DB_LOCK_SETTINGS_MAP", "passwd", bs.getLockPasswd());
        }

        if (bs.getLockEmail() != null) {
            SettingsStore.getInstance(context).putMapEntry(context, "DB_LOCK_SETTINGS_MAP", "email", bs.getLockEmail());
        }
        if (bs.getLockPhone() != null) {
            SettingsStore.getInstance(context).putMapEntry(context, "DB_LOCK_SETTINGS_MAP", "phone", bs.getLockPhone());
        }
    }

    /**
     * Reverses readMonitoredEmails: base64 decode, parse the JSON list, stamp each email with the
     * current time as its last update, then save the list through the shared dao. A null list
     * saves nothing, and any exception is logged and swallowed.
     */
    private static void restoreMonitoredEmails(Context context, BackupSettings bs) {
        try {
            String json = Base64Util.decodeBase64(bs.getStrMonitoredEmailList());
            List<MonitoredEmail> monitoredEmailList = JsonConverters.jsonToMonitoredEmails(json);
            if (monitoredEmailList!=null) {
                for (MonitoredEmail monitoredEmail: monitoredEmailList) {
                    monitoredEmail.setLastUpdateTime(System.currentTimeMillis());
                }
                monitoredEmailDao.saveEmails(context, monitoredEmailList);
                AppLogger.logInfo(context, "restore rules ok:" + monitoredEmailList.size());
            }
        } catch (Exception ex) {
            AppLogger.logError(ex.getMessage(), ex);
        }
    }

    /**
     * The notify flag is stored as "notif" or "none"; readNewSmsSettings counts only the exact
     * text "notif" as true.
     */
    private static void writeNewSmsSettings(Context context, BackupSettings bs) {
        SettingsStore.getInstance(context).putValue(context, "db_popup_switch", String.valueOf(bs.isNewSMSPopupSwitch()));
        if (bs.isNewSMSNotify()) {
            SettingsStore.getInstance(context).putValue(context, "NEW_SMS_NOTIFY_METHOD", "notif");
        } else {
            SettingsStore.getInstance(context).putValue(context, "NEW_SMS_NOTIFY_METHOD", "none");
        }
        SettingsStore.getInstance(context).putValue(context, "NEW_SMS_VIBRATE", String.valueOf(bs.isNewSMSVibrate()));
        SettingsStore.getInstance(context).putValue(context, "NEW_SMS_RINGTONE", String.valueOf(bs.isNewSMSRing()));
    }

    /**
     * A blank or null JSON string keeps the current notification forwarding settings; otherwise
     * the Gson JSON written by readNotifFwdSettings is saved as it is.
     */
    private static void restoreNotifFwdSettings(Context context, BackupSettings bs) {
        String notifFwdJsonSettings = bs.getNotifFwdJsonSettings();
        if (TextUtils2.isNotBlank(notifFwdJsonSettings)) {
            FwdNotifStore.saveFwdNotifJson(context, notifFwdJsonSettings);
        }
    }

    /**
     * The nickname travels base64 encoded because readRegUser encodes it, so it is decoded before
     * storing; the mobile number travels as plain text. A null field leaves the stored value
     * unchanged.
     */
    private static void writeRegUser(Context context, BackupSettings bs) {
        if (bs.getRegUserName() != null) {
            SettingsStore.getInstance(context).putValue(context, "user.nickname",
                    Base64Util.decodeBase64(bs.getRegUserName()));
        }

        if (bs.getRegUserMobile() != null) {
            SettingsStore.getInstance(context).putValue(context, "user.mobile", bs.getRegUserMobile());
        }
    }

    /**
     * Arguments follow RemoteControlUtils.setRemoteSettings order: on password, off password,
     * switch, all-equal flag, allow-number flag.
     */
    private static void applyRemoteControl(Context context, BackupSettings bs) {
        RemoteControlUtils.setRemoteSettings(context, bs.getRemoteControlPasswdOn(), bs.getRemoteControlPasswdOff(),
                bs.isRemoteControlSwitchOn(), bs.isRemoteControlAllEqual(), bs.isRemoteControlAllowNumber());
    }

    /**
     * The call and SMS parts of remote control are restored by separate methods, each pairing a
     * password with its switch.
     */
    private static void applyRemoteCallPasswd(Context context, BackupSettings bs) {
        RemoteControlUtils.setCallSettings(context, bs.getRemoteControlSendCallPasswd(), bs.isRemoteControlSendCallOn());
    }

    private static void applyRemoteSmsPasswd(Context context, BackupSettings bs) {
        RemoteControlUtils.setSmsSettings(context, bs.getRemoteControlSendSSMSPasswd(), bs.isRemoteControlSendSMSOn());
    }

    private static void applyRemoteReply(Context context, BackupSettings bs) {
        RemoteReply.savePassword(context, bs.getRemoteReplyPasswd(), bs.isRemoteReplySwitchOn());
    }

    /**
     * Interval and check minutes arrive as text, because readRetrySettings converts the stored
     * numbers with String.valueOf.
     */
    private static void writeRetrySettings(Context context, BackupSettings bs) {
        RetrySettings.saveRetrySettings(context, bs.isRetrySwitch(), bs.getRetryInterval(), bs.getRetryCheckMins());
    }

    /**
     * Reverses readRules: base64 decode, parse the rule list, trim it for an unlicensed device,
     * stamp each rule with the current time and save through RuleDao.saveUserRules. A null list
     * saves nothing; any exception is logged and swallowed.
     */
    private static void restoreRules(Context context, BackupSettings bs) {
        try {
            String json = Base64Util.decodeBase64(bs.getStrRuleList());
            List<Rule> ruleList = JsonConverters.jsonToRules(json);
            if (ruleList!=null) {
                // without a valid license only the first rule is restored
                if (!LicenseManager.isLicenseValid(context)) {
                    // Example: three rules restored without a valid licence leave only the rule at
                    // index 0; a list of one or zero rules is not changed.
                    if (ruleList.size()>1) {
                        Rule queryRule = ruleList.get(0);
                        ruleList.clear();
                        ruleList.add(queryRule);
                    }
                }

                for (Rule rule: ruleList) {
                    rule.setUpdateTime(System.currentTimeMillis());
                }
                RuleDao.saveUserRules(context, ruleList);
                AppLogger.logInfo(context, "restore rules ok:" + ruleList.size());
            }
        } catch (Exception ex) {
            AppLogger.logError(ex.getMessage(), ex);
        }
    }

    /**
     * A stored seconds value of 0 becomes 15, so a backup holding 0 restores the text "15"; any
     * other value, negative included, is stored as it is.
     */
    private static void writeSavemoneySettings(Context context, BackupSettings bs) {
        SettingsStore.getInstance(context).putValue(context, "DB_SAVEMONEY_SWITCH", String.valueOf(bs.isSavemoneyMode()));
        int savemoneySeconds = bs.getSavemoneySeconds();
        if (savemoneySeconds == 0) {
            savemoneySeconds = 15;
        }
        SaveMoneyConfig.setSaveMoneySeconds(context, String.valueOf(savemoneySeconds));
    }

    private static void applyPlaceholder(Context context, BackupSettings bs) {
        // nothing is restored in this section
    }

    /**
     * User name and password are stored as given, including null values.
     */
    private static void writeWebSettings(Context context, BackupSettings bs) {
        SettingsStore.getInstance(context).putValue(context, "FWD_WEB_USER_NAME", bs.getWebUserName());
        SettingsStore.getInstance(context).putValue(context, "FWD_WEB_USER_PASSWD", bs.getWebPasswd());
    }

    /**
     * The numbers JSON is written first so that syncWxNumbers can read and trim it; reversing the
     * two steps would let the untrimmed list overwrite the trimmed one.
     */
    private static void writeWxSettings(Context context, BackupSettings bs) {
        SettingsStore.getInstance(context).putValue(context, "DB_WX_SWITCH", String.valueOf(bs.isWxFwdSwitchOn()));
        SettingsStore.getInstance(context).putValue(context, "DB_WX_CHECKTIMEOUT", String.valueOf(bs.isWxFwdByOldSwitchOn()));
        SettingsStore.getInstance(context).putValue(context, "DB_WX_DISCARD_RETRY", String.valueOf(bs.isWxFwdDiscardRetrySwitchOn()));
        SettingsStore.getInstance(context).putValue(context, "DB_WX_DISCARD_RETRY_LIMIT", String.valueOf(bs.getWxFwdDiscardRetryLimit()));
        SettingsStore.getInstance(context).putValue(context, "DB_WX_NUMBERS", bs.getWxNumbersJson());
        syncWxNumbers(context, bs);
    }

    /**
     * Applies bs to the device's store rather than uploading it. Returns false for a null bs or
     * when any section throws (the error is logged); sections written before the failure keep
     * their new values.
     */
    public static boolean backupSettings(Context context, BackupSettings bs) {
        if (bs == null) {
            return false;
        } else {
            try {
                applyAllSettings(context, bs);
                return true;
            } catch (Exception e) {
                AppLogger.logError("", e);
                return false;
            }
        }
    }

    /**
     * Builds a fresh BackupSettings and lets each reader fill its section. Many readers set a
     * boolean only when the stored value is true, so other fields keep the defaults of a new
     * BackupSettings.
     */
    public static BackupSettings readSettings(Context context) {
        BackupSettings bs = new BackupSettings();
        readFwdSettings(context, bs);
        readEmailSettings(context, bs);
        readNewSmsSettings(context, bs);
        readRules(context, bs);
        readPlaceholder(context, bs);
        readRegUser(context, bs);
        readLockSettings(context, bs);
        readFwdSecurity(context, bs);
        readEmailTemplate(context, bs);
        readRemoteControl(context, bs);
        readRemoteReply(context, bs);
        readRetrySettings(context, bs);
        readWebSettings(context, bs);
        readWxSettings(context, bs);
        readNotifFwdSettings(context, bs);
        // Monitored emails are read last; the order has no effect on the result since each reader
        // fills separate fields.
        readMonitoredEmails(context, bs);
        return bs;
    }

    /**
     * Produces a portable string: Gson JSON, then AesHelper.crypt with a fixed key, then base64.
     * importSettings undoes the steps in reverse order with the same key literal.
     */
    public static String exportSettingsString(Context context) {
        BackupSettings settings = readSettings(context);
        String settingsJson= toJson(settings);
        // The key literal must match the one in importSettings, otherwise an exported string
        // cannot be read back.
        String settingsEncrypted=AesHelper.crypt(settingsJson,"BACKUP_KEY_PLACEHOLDER");
        String settingsBase64=Base64Util.encodeBase64(settingsEncrypted);
        return settingsBase64;
    }

    /**
     * Fills the template trio that writeEmailSettings and applyEmailTemplate read during restore.
     */
    private static void readEmailTemplate(Context context, BackupSettings bs) {
        bs.setUseDefaultEmailTemplate(EmailSender.useDefaultTemplate(context));
        bs.setEmailTemplateContent(EmailSender.getTemplateContent(context));
        bs.setEmailTemplateSubject(EmailSender.getTemplateSubject(context));
    }

    /**
     * Flags are set only when the stored text is "true" in any case; text fields only when not
     * blank, so blank stored values stay at the object's defaults.
     */
    private static void readEmailSettings(Context context, BackupSettings bs) {
        String value = SettingsStore.getInstance(context).getValue(context, "FWD_BY_EMAIL_WIFI");
        if (value!=null && Boolean.valueOf(value)) {
            bs.setEmailWifi(true);
        }

        String valueEmailFwdByCloudSwitch = SettingsStore.getInstance(context).getValue(context, "DB_EMAIL_FWDBYCLOUD_SWITCH");
        if (valueEmailFwdByCloudSwitch != null && Boolean.parseBoolean(valueEmailFwdByCloudSwitch)) {
            bs.setEmailFwdByCloud(true);
        }


        String email_smtp_switch = SettingsStore.getInstance(context).getValue(context, "EMAIL_SMTP_SWITCH");
        if (email_smtp_switch!=null && Boolean.valueOf(email_smtp_switch)) {
            bs.setEmailSMTPSwitch(true);
        }

        String email_smtp_user_name = SettingsStore.getInstance(context).getValue(context, "EMAIL_SMTP_USER_NAME");
        if (TextUtils2.isNotBlank(email_smtp_user_name)) {
            bs.setEmailSMTPUserName(email_smtp_user_name);
        }

        String email_smtp_user_passwd = SettingsStore.getInstance(context).getValue(context, "EMAIL_SMTP_USER_PASSWD");
        if (TextUtils2.isNotBlank(email_smtp_user_passwd)) {
            bs.setEmailSMTPUserPasswd(email_smtp_user_passwd);
        }

        String smtp_hostaddr = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_HOSTADDR");
        if (TextUtils2.isNotBlank(smtp_hostaddr)) {
            bs.setEmailSMTPHostAddr(smtp_hostaddr);
        }

        String smtp_hostaddr_port = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_HOSTADDR_PORT");
        if (TextUtils2.isNotBlank(smtp_hostaddr_port)) {
            bs.setEmailSMTPHostAddrPort(smtp_hostaddr_port);
        }

        String smtp_ssl = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_SSL");
        if (smtp_ssl!=null && Boolean.valueOf(smtp_ssl)) {
            bs.setEmailSMTPSSL(true);
        }

        String smtp_noauth = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_NOAUTH");
        if (smtp_noauth!=null && Boolean.valueOf(smtp_noauth)) {
            bs.setEmailSMTPNoAuth(true);
        }

        String smtp_sender = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_MAIL_FROM");
        if (TextUtils2.isNotBlank(smtp_sender)) {
            bs.setEmailSMTPFrom(smtp_sender);
        }

        // Fills a second set of template fields from the same EmailSender calls as
        // readEmailTemplate; restore reads the other set.
        bs.setEmailUseDefaultTemplate(EmailSender.useDefaultTemplate(context));
        bs.setEmailCustomTemplateContent(EmailSender.getTemplateContent(context));
        bs.setEmailCustomTemplateSubject(EmailSender.getTemplateSubject(context));

    }

    /**
     * Security values come from SecuritySettings; on restore they are saved only when the count is
     * nonzero.
     */
    private static void readFwdSecurity(Context context, BackupSettings bs) {
        bs.setFwdSecurityCount(SecuritySettings.getSecurityCount(context));
        bs.setFwdSecurityAutoControlOn(SecuritySettings.isAutoControlOn(context));
        bs.setFwdSecurityNotifyOn(SecuritySettings.isNotifySwitchOn(context));
        bs.setFwdSecurityNotifyEmail(SecuritySettings.getSecurityEmail(context));
        bs.setFwdSecurityNotifyPhone(SecuritySettings.getSecurityPhone(context));
    }

    /**
     * Boolean keys are checked two ways: Boolean.valueOf accepts "true" in any case, while
     * equals("true") needs the exact lowercase text. Stored "TRUE" therefore sets autoswitch but
     * not notify_vibrate.
     */
    private static void readFwdSettings(Context context, BackupSettings bs) {
        String value = SettingsStore.getInstance(context).getValue(context, "autoswitch");
        if (value!=null && Boolean.valueOf(value)) {
            bs.setFwdSwitch(true);
        }

        String valueOngoingState = SettingsStore.getInstance(context).getValue(context, "FWDSMS_ONGOING_STATE");
        if (valueOngoingState!=null && Boolean.valueOf(valueOngoingState)) {
            bs.setFwdOngoingNotify(true);
        }

        String valueLowBatteryFwd = SettingsStore.getInstance(context).getValue(context, "LOW_BATTERY_FWD_SWITCH");
        if (valueLowBatteryFwd!=null && Boolean.valueOf(valueLowBatteryFwd)) {
            bs.setLowBatterySwitch(true);
        }

        String valueLowBatteryFwdTargets = SettingsStore.getInstance(context).getValue(context, "DB_LOW_BATTERY_FWD_TARGETS");
        if (valueLowBatteryFwdTargets != null && valueLowBatteryFwdTargets.trim().length() > 0) {
            bs.setLowBatteryFwdTargets(valueLowBatteryFwdTargets);
        }

        String valueLowBatteryPercentage = SettingsStore.getInstance(context).getValue(context, "DB_LOW_BATTERY_RATE");
        if (valueLowBatteryPercentage != null && valueLowBatteryPercentage.trim().length() > 0) {
            bs.setLowBatteryRate(valueLowBatteryPercentage);
        }

        String valueLowBatteryName = SettingsStore.getInstance(context).getValue(context, "DB_LOW_BATTERY_NAME");
        if (valueLowBatteryName != null && valueLowBatteryName.trim().length() > 0) {
            bs.setLowBatteryName(valueLowBatteryName);
        }

        String valueMissedCallFwd = SettingsStore.getInstance(context).getValue(context, "MISSED_CALL_FWD_SWITCH");
        if (valueMissedCallFwd!=null && Boolean.valueOf(valueMissedCallFwd)) {
            bs.setMissedCallSwitch(true);
        }

        String valueMissedCallOnlyInContact = SettingsStore.getInstance(context).getValue(context, "DB_MISSED_CALL_ONLY_IN_CONTACT");
        if (valueMissedCallOnlyInContact!=null && Boolean.valueOf(valueMissedCallOnlyInContact)) {
            bs.setMissedCallOnlyInContact(true);
        }

        boolean hangupEnabled = MissedCallUtils.isHangupEnabled(context);
        if (hangupEnabled) {
            bs.setMissedCallHangup(true);
        }

        String valueMissedCallTargets = SettingsStore.getInstance(context).getValue(context, "DB_MISSED_CALL_FWD_TARGETS");
        if (TextUtils2.isNotBlank(valueMissedCallTargets)) {
            bs.setMissedCallTargets(valueMissedCallTargets);
        }

        // Copied even when null, unlike the fields above that are set only when present.
        String valueNotifyMethod = SettingsStore.getInstance(context).getValue(context, "notify_method");
        bs.setFwdNotify(valueNotifyMethod);

        String valueNotifyVibrate = SettingsStore.getInstance(context).getValue(context, "notify_vibrate");
        if (valueNotifyVibrate!=null && valueNotifyVibrate.equals("true")) {
            bs.setFwdVibrate(true);
        }

        String valueFwdSmsFwdState = SettingsStore.getInstance(context).getValue(context, "NOTIFY_FWDSMS_STATE");
        if (valueFwdSmsFwdState!=null && valueFwdSmsFwdState.equals("true")) {
            bs.setFwdSMSFwdState(true);
        }

        String valueContainSrcName = SettingsStore.getInstance(context).getValue(context, "contain_source_name");
        if (valueContainSrcName!=null && valueContainSrcName.equals(UrlConstants.containSourceNameKey)) {
            bs.setFwdContentContainName(true);
        }

        String valueContainSrcNumber = SettingsStore.getInstance(context).getValue(context, "contain_source_number");
        if (valueContainSrcNumber!=null && valueContainSrcNumber.equals(UrlConstants.containSourceNumberKey)) {
            bs.setFwdContentContainNumber(true);
        }

        String valueSplitLongSms = SettingsStore.getInstance(context).getValue(context, "split_long_sms");
        if (valueSplitLongSms!=null && valueSplitLongSms.equals("true")) {
            bs.setSplitLongSMS(true);
        }

        String valueFwdSetRead = SettingsStore.getInstance(context).getValue(context, "fwd_set_read");
        if (valueFwdSetRead!=null && valueFwdSetRead.equals("true")) {
            bs.setFwdSetRead(true);
        }

        String valueFwdDelete = SettingsStore.getInstance(context).getValue(context, "fwd_delete_sms");
        if (valueFwdDelete!=null && valueFwdDelete.equals("true")) {
            bs.setFwdDelete(true);
        }

        // A value that does not parse keeps the default; for example " 7" passes the trim check
        // but Integer.parseInt throws on the space, so the days field is not set.
        String valueFwdRetainDays = SettingsStore.getInstance(context).getValue(context, "retaindays");
        if (valueFwdRetainDays!=null && valueFwdRetainDays.trim().length()>0) {
            try {
                int days = Integer.parseInt(valueFwdRetainDays);
                bs.setFwdLogRetainDays(days);
            } catch (Exception ex) {

            }
        }

        String valueCheckUnFwdSms = SettingsStore.getInstance(context).getValue(context, "CHECK_UNFWD_SMS");
        if (valueCheckUnFwdSms!=null && valueCheckUnFwdSms.equals("true")) {
            bs.setFwdCheckUnFwdSMS(true);
        }

        String valueFwdToSentBox = SettingsStore.getInstance(context).getValue(context, "FWD_TO_SENTBOX");
        if (valueFwdToSentBox!=null && valueFwdToSentBox.equals("true")) {
            bs.setFwdToSentBox(true);
        }

        String valueFwdByNet = SettingsStore.getInstance(context).getValue(context, "FWD_BY_NET_SWITCH");
        if (valueFwdByNet!=null && valueFwdByNet.equals("true")) {
            bs.setFwdByNetSwitch(true);
        }

        String valueFwdByNetWifi = SettingsStore.getInstance(context).getValue(context, "FWD_BY_NET_WIFI_SWITCH");
        if (valueFwdByNetWifi!=null && valueFwdByNetWifi.equals("true")) {
            bs.setFwdByNetWifiSwitch(true);
        }

        // Taken from FwdByNetPushUtils rather than the DB_NET_NUMBERS key that writeFwdSettings
        // writes.
        String netNumbersJson = FwdByNetPushUtils.getNetNumbersJson(context);
        bs.setNetNumbers(netNumbersJson);

    }

    /**
     * Reads through LockSettings, while writeLockSettings writes DB_LOCK_SWITCH and
     * DB_LOCK_SETTINGS_MAP entries directly.
     */
    private static void readLockSettings(Context context, BackupSettings bs) {
        bs.setLockSwitchOn(LockSettings.isLockEnabled(context));
        bs.setLockEmail(LockSettings.getLockEmail(context));
        bs.setLockPasswd(LockSettings.getLockPassword(context));
        bs.setLockPhone(LockSettings.getLockPhone(context));
    }

    /**
     * Stores the email list as base64 of its JSON; a null list leaves the field unset, while an
     * empty list is still encoded and restores as an empty save.
     */
    private static void readMonitoredEmails(Context context, BackupSettings bs) {
        List<MonitoredEmail> monitoredEmailList = monitoredEmailDao.getAllEmails(context);
        if (monitoredEmailList !=null) {
            String json = JsonConverters.monitoredEmailsToJson(monitoredEmailList);
            String emailList64 = Base64Util.encodeBase64(json);
            bs.setStrMonitoredEmailList(emailList64);
        }
    }

    private static void readNewSmsSettings(Context context, BackupSettings bs) {
        String valuePopupSwitch = SettingsStore.getInstance(context).getValue(context, "db_popup_switch");
        if (valuePopupSwitch!=null && Boolean.valueOf(valuePopupSwitch)) {
            bs.setNewSMSPopupSwitch(true);
        }

        // Only the exact text "notif" sets the flag; "none", blank or missing values leave it
        // false.
        String valueNewSmsNotifyMethod = SettingsStore.getInstance(context).getValue(context, "NEW_SMS_NOTIFY_METHOD");
        if (valueNewSmsNotifyMethod!=null && valueNewSmsNotifyMethod.trim().length()>0) {
            String method = valueNewSmsNotifyMethod;
            if (method!=null && method.equals("notif")) {
                bs.setNewSMSNotify(true);
            }
        }

        String valueNewSmsVibrate = SettingsStore.getInstance(context).getValue(context, "NEW_SMS_VIBRATE");
        if (valueNewSmsVibrate!=null && valueNewSmsVibrate.equals("true")) {
            bs.setNewSMSVibrate(true);
        }

        String valueNewSmsRing = SettingsStore.getInstance(context).getValue(context, "NEW_SMS_RINGTONE");
        if (valueNewSmsRing!=null && valueNewSmsRing.equals("true")) {
            bs.setNewSMSRing(true);
        }



    }

    /**
     * The settings object is serialized with the shared Gson; a null result leaves the field
     * unset, which makes restoreNotifFwdSettings keep the current settings.
     */
    private static void readNotifFwdSettings(Context context, BackupSettings bs) {
        FwdNotifSettings settings = FwdNotifStore.getFwdNotifSettings(context);
        if (settings!=null) {
            String json = gson.toJson(settings);
            bs.setNotifFwdJsonSettings(json);
        }
    }


    /**
     * The nickname is base64 encoded before storing in the backup, and writeRegUser decodes it;
     * the mobile number is copied as plain text.
     */
    private static void readRegUser(Context context, BackupSettings bs) {
        String valueRegUserName = SettingsStore.getInstance(context).getValue(context, "user.nickname");
        bs.setRegUserMobile(SettingsStore.getInstance(context).getValue(context, "user.mobile"));
        bs.setRegUserName(Base64Util.encodeBase64(valueRegUserName));
    }

    /**
     * Reads the switch and both passwords of the main remote control plus the SMS and call parts,
     * which restore splits over three apply methods.
     */
    private static void readRemoteControl(Context context, BackupSettings bs) {
        bs.setRemoteControlSwitchOn(RemoteControlUtils.isRemoteSwitchOn(context));
        bs.setRemoteControlPasswdOn(RemoteControlUtils.getPasswdOn(context));
        bs.setRemoteControlPasswdOff(RemoteControlUtils.getPasswdOff(context));
        bs.setRemoteControlAllEqual(RemoteControlUtils.isAllEqual(context));
        bs.setRemoteControlAllowNumber(RemoteControlUtils.isAllowNumber(context));
        bs.setRemoteControlSendSMSOn(RemoteControlUtils.isSmsSwitchOn(context));
        bs.setRemoteControlSendSSMSPasswd(RemoteControlUtils.getSmsPasswd(context));
        bs.setRemoteControlSendCallOn(RemoteControlUtils.isCallSwitchOn(context));
        bs.setRemoteControlSendCallPasswd(RemoteControlUtils.getCallPasswd(context));
    }

    private static void readRemoteReply(Context context, BackupSettings bs) {
        bs.setRemoteReplySwitchOn(RemoteReply.isSwitchOn(context));
        bs.setRemoteReplyPasswd(RemoteReply.getPassword(context));
    }

    /**
     * The interval and check minutes are turned into text here; the retry switch stays a boolean.
     */
    private static void readRetrySettings(Context context, BackupSettings bs) {
        bs.setRetrySwitch(RetrySettings.isRetryEnabled(context));
        bs.setRetryCheckMins(String.valueOf(RetrySettings.getCheckMins(context)));
        bs.setRetryInterval(String.valueOf(RetrySettings.getInterval(context)));
    }

    /**
     * Rules travel as base64 of their JSON; restoreRules and hasWebRule both decode this field the
     * same way.
     */
    private static void readRules(Context context, BackupSettings bs) {
        List<Rule> rules = RuleDao.getUserRules(context);
        if (rules != null) {
            String json = JsonConverters.rulesToJson(rules);
            String rulesBase64 = Base64Util.encodeBase64(json);
            bs.setStrRuleList(rulesBase64);
        }
    }

    private static void readPlaceholder(Context context, BackupSettings bs) {
        // nothing is read in this section
    }

    /**
     * Reverses exportSettingsString and returns the parsed object without applying it; applying is
     * a separate call such as backupSettings. Returns null for a blank input, a blank decoded
     * string, JSON that parses to null, or any exception, which is logged.
     */
    public static BackupSettings importSettings(Context context, String settings_base64) {
        if (TextUtils2.isBlank(settings_base64)) {
            return null;
        }

        try{
            String settings_encrypted=Base64Util.decodeBase64(settings_base64);
            if(TextUtils2.isNotBlank(settings_encrypted)){
                // AesHelper.crypt is used here for decryption as well, with the same key literal
                // as exportSettingsString.
                String settings_json=AesHelper.crypt(settings_encrypted,"BACKUP_KEY_PLACEHOLDER");
                BackupSettings settings=gson.fromJson(settings_json,BackupSettings.class);
                if(settings!=null){
                    return settings;
                }
            }
        }catch (Exception ex){
            AppLogger.logError("", ex);
        }

        return null;
    }

    /**
     * Fetches the saved settings from the web service's "/restore3" path; the reply goes unchanged
     * to the given callback. Without network only a toast is shown and the callback is not called.
     */
    public static void restoreSettings(Context context, TaskCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            RemoteCommandTask task = new RemoteCommandTask(context, callback, new RestoreRequestProvider(context));
            task.execute(UrlConstants.getSmsWebServiceUrl(context) + "/restore3");
            LogUtil.logInfo("restore_settings");
        } else {
            try {
                Toast.makeText(context, 2131756453, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Web user name and password are copied through WebForwardUtils; writeWebSettings stores them
     * under the FWD_WEB keys.
     */
    private static void readWebSettings(Context context, BackupSettings bs) {
        bs.setWebUserName(WebForwardUtils.getWebUserName(context));
        bs.setWebPasswd(WebForwardUtils.getWebPassword(context));
    }

    /**
     * The numbers list is stored as JSON text, which writeWxSettings writes back and then trims to
     * the licence quota.
     */
    private static void readWxSettings(Context context, BackupSettings bs) {
        bs.setWxFwdSwitchOn(WxForwarder.isWxEnabled(context));
        bs.setWxFwdByOldSwitchOn(WxForwarder.isTimeoutCheck(context));
        bs.setWxFwdDiscardRetrySwitchOn(WxForwarder.isDiscardRetry(context));
        bs.setWxFwdDiscardRetryLimit(WxForwarder.getDiscardRetryLimit(context));
        bs.setWxNumbersJson(JsonConverters.stringListToJson(WxForwarder.getNumbers(context)));
    }

    /**
     * Returns true as soon as one non-null rule is both enabled and sent to the web. Example:
     * rules [disabled web rule, enabled SMS rule, enabled web rule] return true at the third. A
     * missing list, a decode or parse failure, or a null bs (whose NullPointerException is caught)
     * all give false.
     */
    public static boolean hasWebRule(Context context, BackupSettings bs) {
        try {
            String json = Base64Util.decodeBase64(bs.getStrRuleList());
            List<Rule> rules = JsonConverters.jsonToRules(json);
            if (rules != null) {
                for (Rule rule : rules) {
                    if (rule!=null && rule.isEnable() && rule.isToWeb()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            AppLogger.logError(ex.getMessage(), ex);
        }
        return false;
    }
}
