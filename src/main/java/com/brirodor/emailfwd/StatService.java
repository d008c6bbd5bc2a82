/*
 * Runs a foreground service whose start command shows the foreground notification, registers the
 * shared forward-state receiver and hands periodic work to MaintenanceTasks.startStats. Its
 * private helpers hold a license-info check against the web service, throttled by this month's
 * forward count, network availability and a three-day interval stored under DB_LCINFO_LAST. They
 * also cover a failure counter that, after three "false" replies, raises a dialog and a broadcast.
 * The remaining helpers do a once-per-date settings backup, status pruning on a separate thread,
 * feedback upload, and an activation notice sent when the trial is expiring soon.
 */
package com.brirodor.emailfwd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import text.AesHelper;

import app.service.MaintenanceTasks;
import app.service.UrlConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.LcInfo;
import com.brirodor.emailfwd.tasks.FeedbackFetchTask;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.Base64Util;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.EmailNotifyUtils;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.JsonConverters;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.NetworkUtils;
import com.brirodor.emailfwd.utils.NotificationUtils;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.ServiceStarter;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.StatusStore;
import com.brirodor.emailfwd.R;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class StatService extends Service {
    /**
     * Used by checkLcInfo for the GET to the lcInfo endpoint; each service instance has its own
     * client.
     */
    RemoteApiClient httpClient = new RemoteApiClient();
    private static BroadcastReceiver sharedReceiver;
    private static Gson gson = new Gson();
    private long lastRunTime = 0;
    private static Map<String, Boolean> boolCache = new HashMap<>();
    /**
     * Counts consecutive checks skipped for a low forward count; once it reaches 10 the next check
     * goes ahead regardless.
     */
    private int lowCountSkips;


    /**
     * Sends the activation notice with false only when the trial is expiring soon and the email
     * notify switch is on; otherwise it does nothing.
     */
    private void clearPendingFlag() {
        if (LicenseManager.isTrialExpiringSoon(getBaseContext()) && EmailNotifyUtils.isSwitchOn(getBaseContext())) {
            EmailNotifyUtils.sendActivationNotify(getBaseContext(), false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    // 判断是否需要周期性调用接口
    private void checkLcInfo() {
        // Nothing in the check runs, and no request is made, until the privacy agreement is
        // recorded.
        if (AppUtils.isPrivacyAgreed(getBaseContext())) {

            int fwdCount = FwdCounter.getFwdCountThisMonth(getBaseContext());
            // Example: a licensed device with 5 forwards this month skips calls 1 to 10
            // (lowCountSkips goes 0 to 10), and call 11 continues. If the network is down at that
            // point, the counter is not reset, so the next call also gets past this gate.
            if (this.shouldSkipLcCheck(fwdCount) && lowCountSkips < 10) {
                AppLogger.debug(getBaseContext(), "no need checkLcInfo,fwd count low");
                this.lowCountSkips++;
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                return;
            }
            // The reset happens before the three-day test, so a call stopped by that test still
            // restores the full skip budget.
            this.lowCountSkips = 0;
            if (this.wasCheckedRecently()) {
                return;
            }
            // Final copies are needed for capture by the anonymous subscriber classes.
            final int count = fwdCount;
            final Context ctx = this.getBaseContext();

            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws InterruptedException, ExecutionException, TimeoutException {
                    // The payload is deviceId@@@timestampMillis@@@count, encrypted with
                    // AesHelper.crypt and then Base64-encoded without line wrapping so it stays on
                    // one line in the query string.
                    String password = Base64Util.encodeNoWrap(AesHelper.crypt(App.getDeviceId(getBaseContext()) + "@@@" + System.currentTimeMillis() + "@@@" + count, "lcInfoD"));
                    String lcUrl = UrlConstants.getSmsWebServiceUrl(ctx) + "/lcInfo?d=" + password;
                    String ret = httpClient.fetchText(ctx, lcUrl);
                    emitter.onNext(ret);
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new Observer<String>() {
                @Override
                public void onNext(String r) {
                    try {
                        Gson gson = new Gson();
                        LcInfo lcInfo = gson.fromJson(r, LcInfo.class);
                        if (lcInfo != null) {
                            // The reply's result is passed through AesHelper.crypt with its own
                            // key and then Base64-decoded. A usable reply must contain "@@@".
                            String ret = Base64Util.decodeBase64(AesHelper.crypt(lcInfo.getResult(), "lcInfo"));
                            if (ret != null && ret.contains("@@@")) {
                                // This is a substring test in lower case, and "false" is checked
                                // first, so a reply containing both words counts as a failure.
                                if (ret.toLowerCase().contains("false")) {
                                    SettingsStore.getInstance(getBaseContext()).addToValue(ctx, "DB_LCINFO_FAILED_COUNT", 1);
                                    // True from the third stored failure on. A "true" reply
                                    // deletes the counter and starts the count again.
                                    if (hasTooManyFailures()) {
                                        if (!LicenseManager.isLicenseValid(ctx)) {
                                            LicenseManager.showInvalidDialog(ctx);
                                        }
                                        // 说明免费配额用完了
                                        BroadcastHelper.sendBroadcastWithExtra(ctx, "com.brirodor.wozhuan3.main", ctx.getString(R.string.exceed_free_fwd_count_toomanytimes));
                                    }
                                } else if (ret.toLowerCase().contains("true")) {
                                    SettingsStore.getInstance(getBaseContext()).removeValue(ctx, "DB_LCINFO_FAILED_COUNT");
                                }
                                // The third token is the server's count, which can only raise the
                                // local monthly count. For example, local 12 and server 20 gives
                                // 20, while server 8 leaves it at 12. A non-numeric token throws
                                // and is swallowed by the empty catch.
                                String[] tokens = ret.split("@@@");
                                if (tokens.length == 3) {
                                    int cc = Integer.parseInt(tokens[2]);
                                    if (cc > FwdCounter.getFwdCountThisMonth(ctx)) {
                                        FwdCounter.setFwdCountThisMonth(ctx, cc);
                                    }
                                }

                            } else {
                                AppLogger.debug(getBaseContext(), "not valid lcInfo result:" + ret);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // Written even when parsing throws, so any reply that reaches onNext
                        // blocks further checks for three days.
                        SettingsStore.getInstance(getBaseContext()).putValue(ctx, "DB_LCINFO_LAST", String.valueOf(System.currentTimeMillis()));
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
                // Runs on a new thread so the caller returns without waiting for the deletion.
                StatusStore.deleteStatusRange(getBaseContext(), 100, 5);
            }
        }).start();
    }

    private void maybeBackupSettings() {
        if (!SettingsBackup.isDailyBackupEnabled(getBaseContext())) {
            return;
        }
        // Today's formatted date is the key into the stored boolean map. A backup is made when the
        // map is absent, the date has no entry, or its entry is false.
        String today = DateTimeUtils.formatDate(System.currentTimeMillis());
        boolean shouldBackup = false;
        String rec = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "BACKUP_DAILY_STATE_MAP");
        if (rec != null) {
            Map<String, Boolean> state = JsonConverters.jsonToBooleanMap(rec);
            Boolean doneToday = state.get(today);
            shouldBackup = doneToday == null || !doneToday;
        } else {
            shouldBackup = true;
        }
        if (shouldBackup) {
            SettingsBackup.backupNow(getBaseContext());
            AppLogger.info(getApplicationContext(), "backuping settings on schedule " + today);
        }
    }

    private boolean wasCheckedRecently() {
        boolean ret = false;
        // 3天内不重复检查
        final int DEFAULT_CHECK_LC_INTERVAL = 3 * 24 * 3600 * 1000; // 3天检查
        String lastRunTime = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "DB_LCINFO_LAST");
        // A missing or unparseable timestamp leaves ret false, so the check is allowed.
        if (TextUtils2.isNotEmpty(lastRunTime)) {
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
     * A valid license skips the check at 6 or fewer forwards. Otherwise the limit is 30, raised to
     * 60 for permanent licenses or full or pro channels. For example, an unlicensed pro-channel
     * device skips at 45 and checks at 61.
     */
    private boolean shouldSkipLcCheck(int fwdCount) {
        boolean ret = false;
        if (LicenseManager.isLicenseValid(getBaseContext())) {
            if (fwdCount <= 6) {
                ret = true;
            }
        } else {
            ret = fwdCount <= 30;
            if (LicenseManager.isPermanentLicense(getBaseContext())
                    || AppUtils.isFullChannel(getBaseContext())
                    || AppUtils.isProChannel(getBaseContext())) {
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
        // A missing value counts as zero failures; an unparseable one is logged and also gives
        // false.
        String cntStr = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "DB_LCINFO_FAILED_COUNT");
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
            String feedback = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "feedback");
            // Only non-blank feedback is sent. Android's JSONObject.put with a null value removes
            // the key, so a missing nickname or mobile number is left out of the body.
            if (feedback != null && feedback.trim().length() != 0) {
                JSONObject feedbackObj = new JSONObject();
                feedbackObj.put("feedback", feedback);
                feedbackObj.put("deviceId", App.getDeviceId(getBaseContext()));
                String customerName = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "user.nickname");
                String customerMobile = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "user.mobile");
                feedbackObj.put("userName", customerName);
                feedbackObj.put("mobileNumber", customerMobile);
                // The task receives the endpoint URL and the JSON body as its two string
                // parameters.
                new FeedbackFetchTask(getBaseContext()).execute(new String[]{UrlConstants.getSmsWebServiceUrl(getBaseContext()) + "/feedback", feedbackObj.toString()});
            }
        } catch (Exception e) {
            AppLogger.error("", e);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationUtils.startForegroundNotification(this, getBaseContext());
        // Same static reuse as in BriroDorFwdService: the receiver is created once per process and
        // passed back in on later starts.
        if (sharedReceiver == null) {
            sharedReceiver = ServiceStarter.registerFwdStateReceiver(this, null);
        } else {
            ServiceStarter.registerFwdStateReceiver(this, sharedReceiver);
        }
        // The same steps, in the same order, run in app.service.MaintenanceTasks, which holds
        // them in their current form (privacy check included); this service runs that one.
        MaintenanceTasks.getInstance(getBaseContext()).startStats();
        // Leaves the restart mode to Service's default, which is START_STICKY for current target
        // SDK levels.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * No setup happens at creation, so all work happens in onStartCommand and is repeated on every
     * start.
     */
    @Override
    public void onCreate() {
    }
}
