package com.brirodor.emailfwd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.SendMailRequest;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.FwdMailBuilder;
import com.brirodor.emailfwd.utils.LowBatteryFwd;
import com.brirodor.emailfwd.utils.MissedCallUtils;
import com.brirodor.emailfwd.utils.NotificationUtils;
import com.brirodor.emailfwd.utils.SmtpUtils;

import java.util.Calendar;

/**
 * Long-running foreground watcher: hears call-state changes (a ringing call that ends without
 * being answered is looked up in the call log by MissedCallUtils) and battery changes
 * (LowBatteryFwd). It also sends the daily digest when its alarm fires.
 */
public class LanrenGoingService extends Service {

    /** Time the system needs to write the ended call to the call log. */
    static final long CALL_LOG_DELAY_MS = 3000;

    static final String ACTION_DAILY_DIGEST = "com.example.wozhuan3.FWD_DAILY_DIGEST";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PhoneStateListener phoneStateListener;
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver switchReceiver;

    private class CallStateListener extends PhoneStateListener {
        private boolean ringing;

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                ringing = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && ringing) {
                ringing = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MissedCallUtils.checkMissedCalls(getApplicationContext());
                    }
                }, CALL_LOG_DELAY_MS);
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // answered or outgoing: not a missed call
                ringing = false;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registerPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (phoneStateListener != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = new CallStateListener();
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            AppLogger.error("listen call state failed", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerPhoneListener();
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LowBatteryFwd.onBatteryChanged(context, intent);
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        switchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                registerPhoneListener();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(switchReceiver,
                new IntentFilter("com.example.wozhuan3.BC_MISSEDCALL_SWITCH_ON"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationUtils.startForegroundNotification(this, this);
        if (intent != null && ACTION_DAILY_DIGEST.equals(intent.getAction())) {
            final Context context = getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendDailyDigest(context, false);
                }
            }).start();
        }
        scheduleDailyDigest(this);
        return Service.START_STICKY;
    }

    /**
     * Arms the alarm for the next daily digest at the hour set in EditFwdDailyActivity; without a
     * digest address the alarm is cancelled.
     */
    public static void scheduleDailyDigest(Context context) {
        Intent intent = new Intent(context, LanrenGoingService.class).setAction(ACTION_DAILY_DIGEST);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, 1670, intent, flags)
                : PendingIntent.getService(context, 1670, intent, flags);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String email = SettingsStore.getInstance(context).getMapEntry(context, "DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL");
        if (TextUtils2.isBlank(email)) {
            am.cancel(pi);
            return;
        }
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, FwdMailBuilder.getDailyFwdHour(context));
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        am.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pi);
    }

    /**
     * Mails today's messages (or all of them) to the digest address; nothing is sent when there is
     * no address or no message.
     */
    public static void sendDailyDigest(Context context, boolean all) {
        try {
            SendMailRequest req = all ? FwdMailBuilder.buildFwdAllMailRequest(context)
                    : FwdMailBuilder.buildDailyMailRequest(context);
            if (req == null) {
                return;
            }
            SettingsStore.getInstance(context).putMapEntry(context, "DB_FWDDAILY_MAP",
                    all ? "DB_FWDDAILY_LASTTIME_ALL" : "DB_FWDDAILY_LASTTIME", String.valueOf(System.currentTimeMillis()));
            SmtpUtils.sendEmailWithOptions(context, req, false, true);
        } catch (Exception e) {
            AppLogger.error("send daily digest failed", e);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (phoneStateListener != null) {
            try {
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                AppLogger.error("", e);
            }
        }
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            AppLogger.error("", e);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(switchReceiver);
        super.onDestroy();
    }
}
