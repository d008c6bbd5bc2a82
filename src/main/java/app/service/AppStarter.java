package app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.SMSStatAlarmReceiver;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.RetrySettings;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

/**
 * Start-up work shared by the keep-alive service and the network receiver: registers the SMS
 * content observer (the observer mode of SMS listening) when none is registered, and once per
 * process arms the alarms: the retry alarms and job (RetrySettings) and the twice-daily stat alarm
 * that runs the maintenance tasks.
 */
public class AppStarter {
    private static AppStarter instance;
    private boolean alarmsArmed;

    public static synchronized AppStarter getInstance() {
        if (instance == null) {
            instance = new AppStarter();
        }
        return instance;
    }

    public void init(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.getConfig() == null && !AppUtils.isSmsListenModeReceiver(context)) {
            SmsForwardUtils.registerSmsObserver(app, context);
        }
        synchronized (this) {
            if (alarmsArmed) {
                return;
            }
            alarmsArmed = true;
        }
        RetrySettings.scheduleRetryAlarm(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent stat = PendingIntent.getBroadcast(context, 0, new Intent(context, SMSStatAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                AlarmManager.INTERVAL_HALF_DAY, stat);
    }
}
