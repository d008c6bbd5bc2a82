/*
 * Re-arms the alarms for each enabled monitored email. It loads the list from the database and
 * lets each entry schedule itself on the system AlarmManager.
 */
package com.brirodor.emailfwd.utils;

import android.app.AlarmManager;
import android.content.Context;

import com.brirodor.emailfwd.db.MonitoredEmailDao;
import com.brirodor.emailfwd.domain.MonitoredEmail;

import java.util.List;

public class EmailMonitorScheduler {

    /**
     * Created on the first rescheduleAll call and reused by later calls.
     */
    private static MonitoredEmailDao monitoredEmailDb;

    public static void rescheduleAll(Context context) {
        try {
            AppLogger.log("reschedule monitoring emails");
            if (EmailMonitorScheduler.monitoredEmailDb == null) {
                EmailMonitorScheduler.monitoredEmailDb = new MonitoredEmailDao();
            }

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            List<MonitoredEmail> monitoredEmails = EmailMonitorScheduler.monitoredEmailDb.getAllEmails(context);
            if (monitoredEmails != null) {
                for (MonitoredEmail monitoredEmail : monitoredEmails) {
                    if (monitoredEmail.isEnable()) {
                        monitoredEmail.set(context, alarmManager);
                        AppLogger.log("Monitored email " + monitoredEmail.getEmail() + " rescheduled ok");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, including a failed database read or a throwing
            // entry. An exception inside the loop stops it, so the entries after the failing one
            // are not rescheduled.
            AppLogger.error("", e);
        }

    }

}
