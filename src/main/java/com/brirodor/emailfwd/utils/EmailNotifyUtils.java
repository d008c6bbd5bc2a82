/*
 * Sends a notice about how many license days remain, by email and by SMS, and keeps its settings
 * in the DB_NOTIFY_ACT_SETTINGS map of SettingsStore. sendActivationNotify is the entry point.
 * Unless forced, it drops the call when the stored lastNotifyTime is within 23 hours, then sends
 * to whichever of the stored email and phone targets is not blank. The email path builds a
 * SendMailRequest and runs it on an EmailSendTask, recording the send time only in the success
 * callback. The SMS path records the time right after handing the message to SmsForwardUtils.
 * saveActivationSettings and setSwitchOn write the switch and the targets that the senders read
 * back.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.SendMailRequest;
import com.brirodor.emailfwd.tasks.EmailSendTask;

import com.brirodor.emailfwd.utils.HashUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class EmailNotifyUtils {
    /**
     * Stores the current time as lastNotifyTime; the email success callback calls this.
     */
    static void markNotifySent(Context context) {
        saveLastNotifyTime(context);
    }

    private static void sendNotifyEmail(final Context context, final String notifyTarget) {
        SendMailRequest req = null;
        try {
            req = buildNotifyRequest(context, notifyTarget);
        } catch (Exception e) {
            AppLogger.error("", e);
        }
        AppLogger.info(context, "start real send doRealNotifyEmail email ...");
        // The task runs asynchronously via start(), and lastNotifyTime is written only when
        // onSuccess fires, so a failed send leaves the 23-hour window open for the next call.
        new EmailSendTask(context, req, new ExtendedCallback() {

            @Override
            public void onSuccess(String result) {
                markNotifySent(context);
                AppLogger.info(context, "today doRealNotifyEmail sent ok");
            }

            @Override
            public void onError(Exception ex) {
                AppLogger.error("doRealNotifyEmail email send failed", ex);
            }

            @Override
            public void onPartialResult(String result) {

            }
        }).start();
    }

    /**
     * Unlike the email path, the time is saved right after the SMS is handed off, without waiting
     * for any result.
     */
    private static void sendNotifySms(Context context, String phone) {
        SmsForwardUtils.sendSmsAndRecord(context, getNotifyBody(context), phone);
        saveLastNotifyTime(context);
    }

    public static SendMailRequest buildNotifyRequest(Context context, String to) throws NoSuchAlgorithmException {
        SendMailRequest req = new SendMailRequest();
        req.setBody(getNotifyBody(context));
        // smsKey is the hex digest of the body, so two notices with the same remaining-days text
        // get the same key.
        req.setSmsKey(HashUtils.digestHex(req.getBody()));
        // Current millis plus a random offset from 0 to 9999; for example, a clock of 5000 and a
        // random 0.25 gives "7500". Two requests built in the same moment can still get the same
        // id.
        req.setReqId(String.valueOf(System.currentTimeMillis() + (long) (Math.random() * 10000)));
        req.setTo(to);
        req.setDeviceId(App.getDeviceId(context));
        req.setSubject(context.getString(R.string.ntyAct_notification_title));
        req.setSendViaSMTP(EmailSender.isSendViaSmtp(context));

        // A fresh map replaces any props; useMySubject is set before AppUtils.putAppInfo adds app
        // details into the same map.
        Map<String, String> props = new HashMap<>();
        props.put("useMySubject", "true");
        req.setProps(props);
        AppUtils.putAppInfo(context, req.getProps());
        return req;
    }

    /**
     * Returns 0 when nothing has been saved, which makes the 23-hour check in sendActivationNotify
     * pass on the first call; a stored value that is not numeric makes Long.parseLong throw
     * NumberFormatException.
     */
    public static long getLastNotifyTime(Context context) {
        String entrySvalue = SettingsStore.getInstance(context).getMapEntry(context, "DB_NOTIFY_ACT_SETTINGS", "lastNotifyTime");
        if (TextUtils2.isNotBlank(entrySvalue)) {
            return Long.parseLong(entrySvalue);
        }
        return 0;
    }

    private static String getNotifyBody(Context context) {
        // Fills the localized template with the remaining license days, passed as a string.
        return String.format(context.getString(R.string.ntyAct_notify_will_expire), String.valueOf(LicenseManager.getRemainDays(context)));
    }

    public static String getTargetEmail(Context context) {
        return SettingsStore.getInstance(context).getMapEntry(context, "DB_NOTIFY_ACT_SETTINGS", "targetEmail");
    }

    public static String getTargetPhone(Context context) {
        return SettingsStore.getInstance(context).getMapEntry(context, "DB_NOTIFY_ACT_SETTINGS", "targetPhone");
    }

    public static boolean isSwitchOn(Context context) {
        String entrySvalue = SettingsStore.getInstance(context).getMapEntry(context, "DB_NOTIFY_ACT_SETTINGS", "switchOn");
        // Only the exact string "true" counts; null or any other value means off.
        return entrySvalue != null && entrySvalue.equals("true");
    }

    /**
     * Writes the switch first, then both targets, each as a separate map entry.
     */
    public static void saveActivationSettings(Context context, boolean on, String phone, String email) {
        setSwitchOn(context, on);
        SettingsStore.getInstance(context).putMapEntry(context, "DB_NOTIFY_ACT_SETTINGS", "targetPhone", String.valueOf(phone));
        SettingsStore.getInstance(context).putMapEntry(context, "DB_NOTIFY_ACT_SETTINGS", "targetEmail", String.valueOf(email));
    }

    public static void setSwitchOn(Context context, boolean on) {
        SettingsStore.getInstance(context).putMapEntry(context, "DB_NOTIFY_ACT_SETTINGS", "switchOn", String.valueOf(on));
    }

    /**
     * force skips the time check; the email and SMS branches are independent, so both, one or
     * neither may go out.
     */
    public static void sendActivationNotify(Context context, boolean force) {
        if (!force) {
            long lastNotifyTime = getLastNotifyTime(context);
            // at most one notification per 23 hours
            if (System.currentTimeMillis() - lastNotifyTime <= 82800000L) {
                AppLogger.debug(context, "notify activation expire to close, drop");
                return;
            }
        }

        String notifyEmailTarget = getTargetEmail(context);
        if (TextUtils2.isNotBlank(notifyEmailTarget)) {
            sendNotifyEmail(context, notifyEmailTarget);
        }
        String notifyPhoneTarget = getTargetPhone(context);
        if (TextUtils2.isNotBlank(notifyPhoneTarget)) {
            sendNotifySms(context, notifyPhoneTarget);
        }
    }

    private static void saveLastNotifyTime(Context context) {
        SettingsStore.getInstance(context).putMapEntry(context, "DB_NOTIFY_ACT_SETTINGS", "lastNotifyTime", String.valueOf(System.currentTimeMillis()));
    }
}
