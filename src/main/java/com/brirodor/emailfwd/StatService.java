package com.brirodor.emailfwd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import b.c.a.a.b.h;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.brirodor.base.util.TextUtils;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.LcInfo;
import com.brirodor.emailfwd.tasks.FeedbackTask;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppPrefs;
import com.brirodor.emailfwd.utils.BackgroundRunner;
import com.brirodor.emailfwd.utils.BackupUtils;
import com.brirodor.emailfwd.utils.Codec;
import com.brirodor.emailfwd.utils.CountStore;
import com.brirodor.emailfwd.utils.DateUtils;
import com.brirodor.emailfwd.utils.FreeQuota;
import com.brirodor.emailfwd.utils.HttpClient;
import com.brirodor.emailfwd.utils.JsonUtils;
import com.brirodor.emailfwd.utils.LogCleaner;
import com.brirodor.emailfwd.utils.NetworkCheck;
import com.brirodor.emailfwd.utils.NotificationUtils;
import com.brirodor.emailfwd.utils.ReceiverUtils;
import com.brirodor.emailfwd.utils.ServiceUtils;
import com.brirodor.emailfwd.utils.SettingsFlags;
import com.brirodor.emailfwd.utils.StatSender;
import com.brirodor.emailfwd.R;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class StatService extends Service {
    HttpClient httpClient = new HttpClient();
    private static BroadcastReceiver sharedReceiver;
    private static Gson gson = new Gson();
    private long lastRunTime = 0;
    private static Map<String, Boolean> boolCache = new HashMap<>();
    private int lowCountSkips;


    private void clearPendingFlag() {
        if (FreeQuota.isVip(getBaseContext()) && SettingsFlags.isPendingFwdLost(getBaseContext())) {
            SettingsFlags.setPendingFwdLost(getBaseContext(), false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    // 判断是否需要周期性调用接口
    private void checkLcInfo() {
        if (AppPrefs.hasReadSmsPermission(getBaseContext())) {

            int fwdCount = CountStore.getFwdCount(getBaseContext());
            // While the forward count is low, the check is skipped up to 10 times in a row; on the
            // 11th call it goes ahead anyway. The counter resets only once the network is
            // available.
            if (this.shouldSkipLcCheck(fwdCount) && lowCountSkips < 10) {
                AppLogger.debug(getBaseContext(), "no need checkLcInfo,fwd count low");
                this.lowCountSkips++;
                return;
            }
            if (!NetworkCheck.isAvailable(getBaseContext())) {
                return;
            }
            this.lowCountSkips = 0;
            if (this.wasCheckedRecently()) {
                return;
            }
            final int count = fwdCount;
            final Context ctx = this.getBaseContext();

            c.c.e_2.c(new ObservableOnSubscribe<String>() {
                @Override
                public void a(ObservableEmitter<String> emitter) throws InterruptedException, ExecutionException, TimeoutException {
                    // The payload is deviceId@@@timestamp@@@count, passed through h.a with key
                    // "lcInfoD", then through Codec.encode.
                    String password = Codec.encode(h.a(App.getDeviceId(getBaseContext()) + "@@@" + System.currentTimeMillis() + "@@@" + count, "lcInfoD"));
                    String lcUrl = ServerConfig.getServerUrl(ctx) + "/lcInfo?d=" + password;
                    String ret = httpClient.get(ctx, lcUrl);
                    emitter.onNext(ret);
                }
            }).t(Schedulers.c()).m(Schedulers.a()).a(new Observer<String>() {
                @Override
                public void onNext(String r) {
                    try {
                        Gson gson = new Gson();
                        LcInfo lcInfo = gson.fromJson(r, LcInfo.class);
                        if (lcInfo != null) {
                            // A valid reply decodes to text containing "@@@". Three tokens carry a
                            // count in the third field; that count can only raise the local
                            // forward count, never lower it.
                            String ret = Codec.decode(h.a(lcInfo.getResult(), "lcInfo"));
                            if (ret != null && ret.contains("@@@")) {
                                if (ret.toLowerCase().contains("false")) {
                                    SettingsStore.getInstance(getBaseContext()).increase(ctx, "DB_LCINFO_FAILED_COUNT", 1);
                                    // Only at 3 or more recorded failures is the quota marked
                                    // exceeded and the user notified. A "true" reply clears the
                                    // failure counter.
                                    if (hasTooManyFailures()) {
                                        if (!FreeQuota.isExceeded(ctx)) {
                                            FreeQuota.setExceeded(ctx);
                                        }
                                        // 说明免费配额用完了
                                        NotificationUtils.showNotification(ctx, "com.brirodor.wozhuan3.main", ctx.getString(R.string.exceed_free_fwd_count_toomanytimes));
                                    }
                                } else if (ret.toLowerCase().contains("true")) {
                                    SettingsStore.getInstance(getBaseContext()).remove(ctx, "DB_LCINFO_FAILED_COUNT");
                                }
                                String[] tokens = ret.split("@@@");
                                if (tokens.length == 3) {
                                    int cc = Integer.parseInt(tokens[2]);
                                    if (cc > CountStore.getFwdCount(ctx)) {
                                        CountStore.setFwdCount(ctx, cc);
                                    }
                                }

                            } else {
                                AppLogger.debug(getBaseContext(), "not valid lcInfo result:" + ret);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // The last-check time is saved even when parsing fails, so a bad reply
                        // still holds off the next check for 3 days.
                        SettingsStore.getInstance(getBaseContext()).put(ctx, "DB_LCINFO_LAST", String.valueOf(System.currentTimeMillis()));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    AppLogger.error("", e);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            });


        }
    }

    private void startLogCleanup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogCleaner.clean(getBaseContext(), 100, 5);
            }
        }).start();
    }

    private void maybeBackupSettings() {
        if (!BackupUtils.isDailyBackupEnabled(getBaseContext())) {
            return;
        }
        String today = DateUtils.formatDate(System.currentTimeMillis());
        boolean shouldBackup = false;
        String rec = SettingsStore.getInstance(getBaseContext()).get(getApplicationContext(), "BACKUP_DAILY_STATE_MAP");
        if (rec != null) {
            Map<String, Boolean> state = JsonUtils.parseBoolMap(rec);
            Boolean doneToday = state.get(today);
            // A backup runs unless today's entry in the stored map is true; a missing map or a
            // missing key both count as not done.
            shouldBackup = doneToday == null || !doneToday;
        } else {
            shouldBackup = true;
        }
        if (shouldBackup) {
            BackupUtils.backup(getBaseContext());
            AppLogger.info(getApplicationContext(), "backuping settings on schedule " + today);
        }
    }

    private boolean wasCheckedRecently() {
        boolean ret = false;
        // 3天内不重复检查
        final int DEFAULT_CHECK_LC_INTERVAL = 3 * 24 * 3600 * 1000; // 3天检查
        String lastRunTime = SettingsStore.getInstance(getBaseContext()).get(getApplicationContext(), "DB_LCINFO_LAST");
        if (TextUtils.isNotEmpty(lastRunTime)) {
            try {
                long lastRun = Long.parseLong(lastRunTime);
                if (DEFAULT_CHECK_LC_INTERVAL > (System.currentTimeMillis() - lastRun)) {
                    ret = true;
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Skip thresholds: 6 or fewer forwards while the quota is not exceeded; once exceeded, 30 or
     * fewer, or 60 or fewer when any extended, extra or bonus quota is present.
     */
    private boolean shouldSkipLcCheck(int fwdCount) {
        boolean ret = false;
        if (!FreeQuota.isExceeded(getBaseContext())) {
            if (fwdCount <= 6) {
                ret = true;
            }
        } else {
            ret = fwdCount <= 30;
            if (FreeQuota.hasExtendedQuota(getBaseContext())
                    || AppPrefs.hasExtraQuota(getBaseContext())
                    || AppPrefs.hasBonusQuota(getBaseContext())) {
                if (fwdCount <= 60) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }

    private boolean hasTooManyFailures() {
        boolean ret = false;
        String cntStr = SettingsStore.getInstance(getBaseContext()).get(getApplicationContext(), "DB_LCINFO_FAILED_COUNT");
        if (cntStr != null) {
            try {
                if (Long.parseLong(cntStr) >= 3) {
                    ret = true;
                }
            } catch (Exception e) {
                AppLogger.error("", e);
            }
        }
        return ret;
    }

    private void sendFeedback() {
        try {
            String feedback = SettingsStore.getInstance(getBaseContext()).get(getApplicationContext(), "feedback");
            if (feedback != null && feedback.trim().length() != 0) {
                JSONObject feedbackObj = new JSONObject();
                feedbackObj.put("feedback", feedback);
                feedbackObj.put("deviceId", App.getDeviceId(getBaseContext()));
                String customerName = SettingsStore.getInstance(getBaseContext()).get(getApplicationContext(), "user.nickname");
                String customerMobile = SettingsStore.getInstance(getBaseContext()).get(getApplicationContext(), "user.mobile");
                feedbackObj.put("userName", customerName);
                feedbackObj.put("mobileNumber", customerMobile);
                new FeedbackTask(getBaseContext()).execute(new String[]{ServerConfig.getServerUrl(getBaseContext()) + "/feedback", feedbackObj.toString()});
            }
        } catch (Exception e) {
            AppLogger.error("", e);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ServiceUtils.keepAlive(this, getBaseContext());
        if (sharedReceiver == null) {
            sharedReceiver = ReceiverUtils.register(this, null);
        } else {
            ReceiverUtils.register(this, sharedReceiver);
        }
        if (AppPrefs.hasReadSmsPermission(getBaseContext())) {
            // The tasks run in order on a background thread. An exception stops the rest of the
            // sequence, so a failure early on skips the stat send and the stat-time update.
            BackgroundRunner bgRunner = new BackgroundRunner(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkLcInfo();
                        sendFeedback();
                        maybeBackupSettings();
                        startLogCleanup();
                        clearPendingFlag();
                        StatSender.getInstance().send(getBaseContext(), true);
                        AppPrefs.updateStatTime(getBaseContext());
                    } catch (Exception e) {
                        Log.e("EmailZhuan", String.valueOf(e.getMessage()));
                    }
                }
            });
            bgRunner.start();
        } else {
            AppLogger.warn("StatService abort due to lack of the read sms permission");
        }
        // Returns the default Service restart mode, unlike the sticky mode used by the forwarding
        // service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
    }
}
