/*
 * Runs a batch of background maintenance steps from one thread started by startStats: a throttled
 * license-info request to a web service, sending stored feedback, a once-a-day settings backup, a
 * status cleanup, an activation notification and login registration. getInstance returns a lazily
 * created singleton and rebinds its context on every call, so each step uses the context from the
 * latest call. The license request is limited twice, by a skip counter for low forward counts and
 * by a 72-hour time stamp. Its reply handler updates a stored failure counter and can raise the
 * monthly forward count.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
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
import com.brirodor.emailfwd.utils.PriorityThread;
import com.brirodor.emailfwd.utils.LoginState;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.StatusStore;

import text.AesHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableOnSubscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class MaintenanceTasks {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MaintenanceTasks mInstance = null;
    private static Gson gson = new Gson();
    private static Map cache = new HashMap<>();
    RemoteApiClient requester = new RemoteApiClient();
    /**
     * Counts consecutive license checks skipped for a low forward count; it is reset to 0 only
     * after the network check passes, so at most 10 skips happen in a row.
     */
    private int lcCheckSkips;
    /**
     * Overwritten by every getInstance call; every step reads it.
     */
    private Context context;
    private long lastCheckTime = 0;

    private MaintenanceTasks() {

    }

    private void clearPendingFlag() {
        // The activation notification, with false, is sent only when the trial is expiring soon
        // and the email notify switch is on.
        if (LicenseManager.isTrialExpiringSoon(context)) {
            if (EmailNotifyUtils.isSwitchOn(context)) {
                EmailNotifyUtils.sendActivationNotify(context, false);
            }
        }
    }

    /**
     * 检查授权信息
     */
    private void checkLicenseInfo() {
        // Nothing runs until the privacy agreement is accepted.
        if (!AppUtils.isPrivacyAgreed(context)) {
            return;
        }
        // This month's forward count decides whether to skip and is also sent in the request
        // payload, so it is captured as final for the subscriber.
        final int count = FwdCounter.getFwdCountThisMonth(context);
        if (shouldSkipCheck(count)) {
            // With a low count, the first 10 calls return here; on the eleventh, lcCheckSkips is
            // 10, so the call goes on to the network and freshness checks.
            if (lcCheckSkips < 10) {
                AppLogger.logDebug(context, "no need checkLcInfo,fwd count low");
                lcCheckSkips++;
                return;
            }
        }
        // Without a network the skip counter is not reset, so once it has reached 10 each later
        // call keeps getting this far.
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            return;
        }
        lcCheckSkips = 0;

        // A stored reply time under 72 hours old stops here, so at most one request is made per 72
        // hours once a reply has been handled.
        if (isLcInfoFresh()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                // The plain payload is device id, time in ms and forward count, joined by "@@@",
                // then transformed and Base64 encoded, without line breaks (a URL holds none), for
                // the query string.
                String d = App.getDeviceId(context) + "@@@" + System.currentTimeMillis() + "@@@" + count;

                d = Base64Util.encodeNoWrap(AesHelper.crypt(d, "lcInfoD"));
                String url = UrlConstants.getSmsWebServiceUrl(context) + "/lcInfo?d=" + d;
                // If fetchText throws, the exception leaves subscribe and reaches onError, which
                // only logs it; no time stamp is written, so the next run sends the request again.
                String result = requester.fetchText(context, url);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Observer() {
                    // Parses the JSON reply into LcInfo, reverses the transform on its result
                    // field and Base64-decodes it, expecting text whose fields are separated by
                    // "@@@", with the third field being a forward count.
                    private void handleLcInfo(String result) {
                        try {
                            Gson gson = new Gson();
                            LcInfo d = gson.fromJson(result, LcInfo.class);
                            if (d != null) {
                                String s = d.getResult();
                                String decryptResult = AesHelper.crypt(s, "lcInfo");
                                String dResult = Base64Util.decodeBase64(decryptResult);
                                if (dResult != null && dResult.contains("@@@")) {
                                    // This is a substring test on the whole lower-cased text, and
                                    // "false" is tested first, so it wins if both words appear.
                                    if (dResult.toLowerCase().contains("false")) {
                                        //累计次数
                                        SettingsStore.getInstance(context).addToValue(context, "DB_LCINFO_FAILED_COUNT", 1);
                                        // The counter has just been incremented, so the third
                                        // failing reply in a row (count 3) and every one after it
                                        // show the invalid dialog when the license is not valid,
                                        // and broadcast the auth-failed text.
                                        if (isFailedCountHigh()) {
                                            if (!LicenseManager.isLicenseValid(context)) {
                                                LicenseManager.showInvalidDialog(context);
                                            }
                                            BroadcastHelper.sendBroadcastWithExtra(context, "com.brirodor.wozhuan3.main", context.getString(R.string.content_auth_failed_2));
                                        }
                                    } else if (dResult.toLowerCase().contains("true")) {
                                        //重置累计次数
                                        SettingsStore.getInstance(context).removeValue(context, "DB_LCINFO_FAILED_COUNT");
                                    }
                                    String[] parts = dResult.split("@@@");
                                    // Only a reply with exactly three fields updates the count; a
                                    // non-numeric third field throws, the exception is swallowed
                                    // below, and the time stamp is still written.
                                    if (parts.length == 3) {
                                        int dFwdCount = Integer.parseInt(parts[2]);

                                        // The server count can only raise the local monthly count,
                                        // never lower it; for example, a server value of 12
                                        // against a local 8 sets it to 12, while 5 leaves it at 8.
                                        if (dFwdCount > FwdCounter.getFwdCountThisMonth(context)) {
                                            FwdCounter.setFwdCountThisMonth(context, dFwdCount);
                                        }
                                    }

                                } else {
                                    AppLogger.logDebug(context, "not valid lcInfo result:" + dResult);
                                }
                            }
                        } catch (Exception e) {
                            //ignores
                        } finally {
                            // Because this runs in finally, a null, malformed or failing reply
                            // still counts as a check and starts the 72-hour wait.
                            SettingsStore.getInstance(context).putValue(context, "DB_LCINFO_LAST", String.valueOf(System.currentTimeMillis()));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.logError("", e);
                    }

                    @Override
                    public void onNext(Object result) {
                        handleLcInfo((String) result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }


    /**
     * Calls StatusStore.deleteStatusRange(context, 100, 5) on a new plain thread, so the
     * maintenance thread does not wait for it.
     */
    private void runDeferredJob() {
        Runnable runnable = new Runnable() {
            public void run() {
                StatusStore.deleteStatusRange(context, 100, 5);
            }
        };
        new Thread(runnable).start();
    }

    private void scheduleBackup() {
        if (SettingsBackup.isDailyBackupEnabled(context) == false) {
            return;
        }
        String today = DateTimeUtils.formatDate(System.currentTimeMillis());
        // The stored value is JSON mapping date strings to booleans; a missing value means the
        // backup runs.
        String todayState = SettingsStore.getInstance(context).getValue(context, "BACKUP_DAILY_STATE_MAP");

        boolean shouldBackup = true;
        if (todayState != null) {
            Map map = JsonConverters.jsonToBooleanMap(todayState);
            // Boolean.TRUE.equals treats both a missing entry and a false entry for today as not
            // yet backed up.
            shouldBackup = !Boolean.TRUE.equals(map.get(today));
        }
        if (shouldBackup) {
            SettingsBackup.backupNow(context);
            AppLogger.logInfo(context, "backuping settings on schedule " + today);
        }
    }

    /**
     * The instance is created on first use, and its context is replaced on every call, so a later
     * caller's context overrides an earlier one's.
     */
    public static MaintenanceTasks getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MaintenanceTasks();
        }
        mInstance.context = context;
        return mInstance;
    }

    /**
     * 获取授权信息太过频繁，本地若存在3天之内的授权信息，则不必重复获取
     */
    private boolean isLcInfoFresh() {
        String last = SettingsStore.getInstance(context).getValue(context, "DB_LCINFO_LAST");
        if (TextUtils2.isNotBlank(last)) {
            try {
                long value = Long.parseLong(last);
                // 72 * 3600 * 1000 is 259,200,000 ms (3 days) and fits in an int; a stored value
                // that fails to parse counts as stale.
                if (System.currentTimeMillis() - value < 72 * 3600 * 1000) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns true when the count is low enough to skip: an invalid license skips at 6 or fewer; a
     * valid permanent, full- or pro-channel license skips at 60 or fewer; any other valid license
     * skips at 30 or fewer. For example, a valid ordinary license with a count of 31 returns
     * false.
     */
    private boolean shouldSkipCheck(int count) {
        boolean lcValid = LicenseManager.isLicenseValid(context);
        if (lcValid == false) {
            if (count > 6) {
                return false;
            }
        } else {
            boolean smallCount = count <= 30;
            if (LicenseManager.isPermanentLicense(context) || AppUtils.isFullChannel(context) || AppUtils.isProChannel(context)) {
                if (count > 60) {
                    return false;
                }
            } else {
                return smallCount;
            }
        }
        return true;
    }

    /**
     * Reads the failure counter kept by the reply handler; returns true from 3 upwards and false
     * when the value is absent or cannot be parsed.
     */
    private boolean isFailedCountHigh() {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_LCINFO_FAILED_COUNT");
        if (value != null) {
            try {
                long l = Long.parseLong(value);
                if (l >= 3) {
                    return true;
                }
            } catch (Exception e) {
                AppLogger.logError("", e);
            }
        }
        return false;
    }

    /**
     * Posts the stored feedback as JSON, together with the device id and the stored user name and
     * mobile, to the feedback endpoint through FeedbackFetchTask; missing or blank feedback sends
     * nothing.
     */
    private void sendFeedback() {
        try {
            String s = SettingsStore.getInstance(context).getValue(context, "feedback");
            if (s == null || s.trim().length() == 0) return;

            JSONObject json = new JSONObject();
            json.put("feedback", s);
            json.put("deviceId", App.getDeviceId(context));
            String userName = SettingsStore.getInstance(context).getValue(context, "user.nickname");
            String mobile = SettingsStore.getInstance(context).getValue(context, "user.mobile");
            json.put("userName", userName);
            json.put("mobileNumber", mobile);
            FeedbackFetchTask t = new FeedbackFetchTask(context);

            t.execute(UrlConstants.getSmsWebServiceUrl(context) + "/feedback", json.toString());
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }

    /**
     * The steps run in this order on one PriorityThread inside a single try block, so an exception
     * thrown directly by one step skips all later steps; the license request itself completes
     * asynchronously on Rx schedulers.
     */
    public void startStats() {
        if (AppUtils.isPrivacyAgreed(context)) {
                    new PriorityThread(new Runnable() {
                        public void run() {
                            try {
                                checkLicenseInfo();
                                sendFeedback();
                                scheduleBackup();
                                runDeferredJob();
                                clearPendingFlag();
                                LoginState.getInstance().register(context, true);
                                AppUtils.applyRetainDays(context);
                            } catch (Exception e) {
                                Log.e("EmailZhuan", String.valueOf(e.getMessage()));
                            }
                        }
                    }).start();
        } else {
            AppLogger.logInfo("StatService abort due to lack of the read sms permission");
        }
    }

}
