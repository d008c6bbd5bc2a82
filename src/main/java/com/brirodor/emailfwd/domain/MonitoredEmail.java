/*
 * Describes one email account to watch and schedules its periodic checks with AlarmManager.
 * getNext starts at the last update time, or the creation time if there was no update, and steps
 * forward by the configured interval until it reaches the current time. set and cancelAndSet turn
 * that time into an alarm-clock alarm whose PendingIntent targets AlarmReceiver and carries the
 * address and due time. setNow bypasses scheduling and starts a CheckEmailTask at once.
 */
package com.brirodor.emailfwd.domain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.brirodor.emailfwd.AlarmReceiver;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.tasks.CheckEmailTask;
import com.brirodor.emailfwd.utils.AndroidUtils;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonitoredEmail {
    private static DateFormat dfDateTime = new SimpleDateFormat("yyyyMMddHHmmss");
    private String email;
    private String name;
    private boolean enable;
    private boolean checked;

    private long createTime;
    private long lastUpdateTime;
    private CheckNewEmailOptions ceo;
    private CheckEmailRequest cer;

    /**
     * The request code is email.hashCode(), so each address maps to one PendingIntent slot, and
     * email must be non-null here.
     */
    private PendingIntent getIntent(Context context, long next) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("com.brirodor.emailfwd.alarm.EXTRA_ALARM_ID", this.email);
        // The due time is passed as a decimal string rather than as a long extra.
        intent.putExtra("com.brirodor.emailfwd.alarm.EXTRA_ALARM_TIME", String.valueOf(next));
        //公用PendingIntent时，将flags设置为FLAG_UPDATE_CURRENT，这样在PendingIntent已存在的情况下会覆盖原intent的extra内容
        return AndroidUtils.createPendingIntent(context, email.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT, AndroidUtils.PendingIntentType.broadcast);
    }

    /**
     * When needCancel is set, the existing alarm for this address is removed first, and the enable
     * flag is checked again before a new one is scheduled.
     */
    private void setAlarm(Context context, AlarmManager am, long next, boolean needCancel) {

        PendingIntent pi = getIntent(context, next);
        if (needCancel) {
            cancel(context, am, pi);
        }

        if (!isEnable()) return;
        AppLogger.info(context, "monitored email " + this.email + " scheduled at " + new Date(next));
        // The same PendingIntent serves as the alarm clock's show intent and as the operation
        // fired at next.
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(next, pi), pi);
    }

    /**
     * Any failure is logged and swallowed, so scheduling continues after a failed cancel.
     */
    public void cancel(Context context, AlarmManager am, PendingIntent pi) {
        try {
            am.cancel(pi);
        } catch (Exception e) {
            AppLogger.error("cancel alarm error", e);
        }
    }

    /**
     * Replaces any existing alarm with one at the newly computed time. When getNext returns null,
     * which happens when the account is disabled, the auto switch is off or options are missing,
     * nothing is cancelled either.
     */
    public void cancelAndSet(App app, Context context, AlarmManager am) {

        Calendar calendar = getNext(context);
        if (calendar != null) {
            setAlarm(context, am, calendar.getTimeInMillis(), true);
        }

    }

    public CheckNewEmailOptions getCeo() {
        return ceo;
    }

    public CheckEmailRequest getCer() {
        return cer;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Calendar getNext(Context context) {
        return getNext(context, Calendar.getInstance());
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Works like cancelAndSet but without the explicit cancel step, leaving replacement to
     * FLAG_UPDATE_CURRENT and AlarmManager.
     */
    public void set(Context context, AlarmManager am) {

        Calendar calendar = getNext(context);
        if (calendar != null) {
            setAlarm(context, am, calendar.getTimeInMillis(), false);
        }
    }

    public void setCeo(CheckNewEmailOptions ceo) {
        this.ceo = ceo;
    }

    public void setCer(CheckEmailRequest cer) {
        this.cer = cer;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Starts a new CheckEmailTask right away, independent of any scheduled alarm.
     */
    public void setNow(Context context) {
        new CheckEmailTask(context, this).start();
    }

    public void toggleChecked() {
        setChecked(!isChecked());
    }

    @Nullable
    public Calendar getNext(Context context, Calendar now) {

        if (enable && AppUtils.isAutoSwitchEnabled(context) && ceo != null) {

            // A fresh Calendar holds the result, so the now argument is never modified.
            Calendar calendar = Calendar.getInstance();
            // A lastUpdateTime of 0 is treated as never updated, so counting starts from
            // createTime.
            calendar.setTime(new Date(getLastUpdateTime() == 0 ? getCreateTime() : getLastUpdateTime()));

            // If the start is already after now, the loop does not run and the start time is
            // returned unchanged.
            while (now.after(calendar)) {

                // Each pass adds checkInterval minutes and then checkSeconds seconds, so one step
                // equals their sum.
                calendar.add(Calendar.MINUTE, ceo.getCheckInterval());
                calendar.add(Calendar.SECOND, ceo.getCheckSeconds());
            }

            return calendar;
        }
        return null;
    }

}
