package com.brirodor.emailfwd.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.SMSRetryAlarmReceiver;
import com.brirodor.emailfwd.SMSRetryAlarmReceiver2;
import com.brirodor.emailfwd.db.SettingsStore;

/**
 * Retry options, stored as string entries in FWD_RETRY_SETTINGS_MAP: the switch, the interval of
 * the retry-all runs in seconds, and how many minutes back unforwarded SMS are checked.
 */
public class RetrySettings {
    private static final String MAP = "FWD_RETRY_SETTINGS_MAP";
    private static final int DEFAULT_INTERVAL = 60;
    private static final int DEFAULT_CHECK_MINS = 30;

    public static boolean isRetryEnabled(Context context) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, MAP, "retrySwitch");
        return "true".equals(str);
    }

    public static int getInterval(Context context) {
        return readInt(context, "interval", DEFAULT_INTERVAL);
    }

    public static int getCheckMins(Context context) {
        return readInt(context, "checkMins", DEFAULT_CHECK_MINS);
    }

    private static int readInt(Context context, String key, int def) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, MAP, key);
        try {
            if (TextUtils2.isNotBlank(str)) {
                return Integer.parseInt(str.trim());
            }
        } catch (Exception e) {
        }
        return def;
    }

    public static void saveRetrySettings(Context context, boolean retrySwitch, String interval, String checkMins) {
        SettingsStore.getInstance(context).putMapEntry(context, MAP, "retrySwitch", String.valueOf(retrySwitch));
        SettingsStore.getInstance(context).putMapEntry(context, MAP, "interval", interval);
        SettingsStore.getInstance(context).putMapEntry(context, MAP, "checkMins", checkMins);
    }

    /**
     * Arms the repeating alarms: SMSRetryAlarmReceiver restarts the core services every interval,
     * SMSRetryAlarmReceiver2 runs the unforwarded-SMS check every check-minutes; the periodic job
     * is scheduled too. With retry off, the alarms are cancelled.
     */
    public static void scheduleRetryAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent core = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SMSRetryAlarmReceiver.class), flags);
        PendingIntent retry = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SMSRetryAlarmReceiver2.class), flags);
        am.cancel(core);
        am.cancel(retry);
        if (!isRetryEnabled(context)) {
            return;
        }
        long now = System.currentTimeMillis();
        long interval = getInterval(context) * 1000L;
        long checkMillis = getCheckMins(context) * 60 * 1000L;
        am.setRepeating(AlarmManager.RTC_WAKEUP, now + interval, interval, core);
        am.setRepeating(AlarmManager.RTC_WAKEUP, now + checkMillis, checkMillis, retry);
        ForwardJobScheduler.scheduleForwardJob(context);
    }

    /**
     * Retries every queued forward: web, email, WeChat, Telegram bot and net push.
     */
    public static void startRetryTasks(Context context) {
        WebForwardUtils.retryWebTodos(context, true);
        EmailSender.retryTodoEmails(context);
        WxForwarder.retryTodo(context);
        FwdStatusUpdater.retryTelebotTasks(context);
        FwdByNetPushUtils.retryTodoTasks(context);
        WebhookUtils.retryTodoWebhooks(context);
    }
}
