package com.brirodor.emailfwd;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.emailfwd.db.MonitoredEmailDao;
import com.brirodor.emailfwd.domain.MonitoredEmail;
import com.brirodor.emailfwd.tasks.CheckEmailTask;
import com.brirodor.emailfwd.utils.AppLogger;

/**
 * The alarm a MonitoredEmail sets: checks that mailbox on a worker thread and arms its next check.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String email = intent.getStringExtra("com.brirodor.emailfwd.alarm.EXTRA_ALARM_ID");
        AppLogger.info(context, "email alarm for " + email + " set at " + intent.getStringExtra("com.brirodor.emailfwd.alarm.EXTRA_ALARM_TIME"));
        MonitoredEmail me = email == null ? null : new MonitoredEmailDao().getEmail(context, email);
        if (me == null) {
            return;
        }
        new CheckEmailTask(context, me).start();
        me.cancelAndSet((App) context.getApplicationContext(), context, (AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }
}
