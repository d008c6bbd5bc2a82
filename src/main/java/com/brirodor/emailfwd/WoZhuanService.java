/*
 * A foreground service that, on each start command, registers receivers, sets up login and network
 * state, and schedules a repeating retry task on a Timer. onDestroy cancels that timer.
 */
package com.brirodor.emailfwd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.LoginState;
import com.brirodor.emailfwd.utils.NetworkUtils;
import com.brirodor.emailfwd.utils.NotificationUtils;
import com.brirodor.emailfwd.utils.RetrySettings;
import com.brirodor.emailfwd.utils.ServiceStarter;

import app.service.AppStarter;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WoZhuanService extends Service {

    /**
     * Static, so the receiver created on the first start outlives this service instance and is
     * passed back on later registrations.
     */
    private static BroadcastReceiver retryReceiver;
    private Timer retryTimer;

    private void scheduleRetryAll() {
        // The null check keeps repeated start commands from adding a second timer.
        if (retryTimer == null) {
            retryTimer = new Timer();
            Calendar c = Calendar.getInstance();
            // The first run is at second 30 of the current minute; if that moment has passed,
            // Timer runs the task at once. The period is RetrySettings' interval in seconds times
            // 1000, and it must be positive or Timer rejects it.
            c.set(Calendar.SECOND, 30);
            Date time = c.getTime();
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        AppLogger.info(getApplicationContext(), "retryall started...");
                        RetrySettings.startRetryTasks(getApplicationContext()); // 启动重试任务
                    } catch (Exception e) {
                        // 捕获所有异常，防止由于异常导致的任务终止
                    }
                }
            }, time, RetrySettings.getInterval(getApplicationContext()) * 1000);

        }
    }


    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.info(getApplicationContext(), "starting wozhuan service ...");
        NotificationUtils.startForegroundNotification(this, getBaseContext());

        // Passing null gets a new receiver back; later starts pass the stored one again.
        if (retryReceiver == null) {
            retryReceiver = ServiceStarter.registerFwdStateReceiver(this, null);
        } else {
            ServiceStarter.registerFwdStateReceiver(this, retryReceiver);
        }
        AppStarter.getInstance().init(getBaseContext());
        NetworkUtils.registerNetworkReceiver(getBaseContext());
        LoginState.getInstance().register(getBaseContext(), true);
        // 启动定时任务
        scheduleRetryAll();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Nulling the field lets a later start schedule a fresh timer.
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
