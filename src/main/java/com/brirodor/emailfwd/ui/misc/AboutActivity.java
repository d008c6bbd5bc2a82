/*
 * Backs the About screen: it shows the version, the debug state and labels that depend on language
 * or channel, and its public void methods that take a View, the signature Android uses for layout
 * click handlers, open feedback, rating, sharing, language switching and update checks. Many
 * handlers are test tools: they inject messages, fill or clear status stores, post network-group
 * requests, query email quota and read MMS. Background work runs on RxJava schedulers or plain
 * threads, and results come back to the main thread as a Toast or a log line. State shared between
 * methods is the static update checker, Gson instance, HTTP client and logCounter, plus
 * statusText, which onCreate sets and enableDebug and switchDebug update.
 */
package com.brirodor.emailfwd.ui.misc;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.db.SmsDbHelper;
import com.brirodor.emailfwd.domain.LcInfo;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.SMS;
import com.brirodor.emailfwd.tasks.FeedbackFetchTask;
import com.brirodor.emailfwd.tasks.NetGroupPostThread;
import com.brirodor.emailfwd.tasks.SendNetPushThread;
import com.brirodor.emailfwd.ui.email.EditFwdEmailTargetsActivity;
import com.brirodor.emailfwd.ui.google.GoogleSigninActivity3;
import com.brirodor.emailfwd.ui.main.MainActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.Base64Util;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.DebugUtils;
import com.brirodor.emailfwd.utils.EmailStringUtils;
import com.brirodor.emailfwd.utils.LanguageUtil;
import com.brirodor.emailfwd.utils.MessageInjector;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.SmsForwardUtils;
import com.brirodor.emailfwd.utils.StatusStore;
import com.brirodor.emailfwd.utils.StatusType;
import com.brirodor.emailfwd.utils.UpdateManager;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.syvotec.wozhuan3.common.domain.EmailQuotaResponse;
import com.syvotec.wozhuan3.common.domain.IFaceResponse;
import com.syvotec.wozhuan3.common.domain.NetGroupActionType;
import com.syvotec.wozhuan3.common.domain.NetGroupRequest;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;

import app.mms.MmsMessage;
import app.mms.MmsReader;
import app.service.UrlConstants;
import com.syvotec.wozhuan3.common.domain.EmailQuotaRequest;
import text.AesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class AboutActivity extends BaseSubActivity {
    /**
     * Static, so every instance of this activity shares one UpdateManager; checkUpdate resets its
     * lastPromptTime before each forced check.
     */
    private static UpdateManager updateChecker = new UpdateManager();

    /**
     * Shared Gson that onTestQueryQuota uses both to serialise the request and to parse the
     * response; doTest3_old builds its own instance.
     */
    private static Gson gson=new Gson();

    /**
     * Shared client used by onTestQueryQuota's POST; doTest3_old creates a separate
     * RemoteApiClient.
     */
    private static RemoteApiClient httpClient = new RemoteApiClient();


    /**
     * Day offset for insertStatusMapData. Each call uses the current value and then increments it,
     * so successive ticks write under 0, 1, 2… days ago. Being static, the count survives activity
     * recreation within the process.
     */
    static int logCounter = 0;


    /**
     * Runs only after the user confirms in switchDebug; it updates the label, sets the persisted
     * switch and shows a long Toast.
     */
    private void enableDebug() {
        statusText.setText(R.string.enable_debug);
        DebugUtils.setDebugSwitch(this, true);
        Toast.makeText(this, R.string.switch_onoff, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends 500 messages in 50 rounds of 10. Message j of a round goes to "0".."9" with body
     * "test_test_test_<j>". It pauses 100 ms per message and 1 s per round, so a run takes about
     * 50*(10*0.1+1) = 100 seconds plus send time. A failing send, or an interrupt during the inner
     * sleep, is logged and the loop continues; an interrupt during the round sleep leaves the
     * method.
     */
    private void sendTestMessages(App app, View view) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (int j = 0; j < 10; j++) {
                try {
                    String smsBody = "test_test_test_" + j;
                    String destAddress = String.valueOf(j);
                    MessageInjector.sendWithFallback(this, destAddress, smsBody, app);
                    Thread.sleep(100);
                } catch (Exception e) {
                    AppLogger.logError("", e);
                }
            }
            Thread.sleep(1000);
        }
    }

    /**
     * Called on a new thread by onStatusMapDeleteData; it asks StatusStore to delete the status
     * range bounded by 2 and 7, using the base context.
     */
    private void testStatusNotification(View view) {
        StatusStore.deleteStatusRange(getBaseContext(), 2, 7);
    }

    /**
     * Runs once per second from onStatusMapInsertData and writes 1000 flags, each with a random
     * StatusType and a random 16-character key, under the date tag for logCounter days ago. Every
     * 100th write (i = 0, 100, …, 900, ten checks) reads the flag back and logs an error if it is
     * not set.
     */
    private void insertStatusMapData(Long adCnt) {
        AppLogger.log("I am running");
        String dateTag = DateTimeUtils.dateDaysAgo(this, logCounter++);
        for (int i = 0; i < 1000; i++) {
            StatusType smsId = (StatusType) AppUtils.randomEnumConstant(StatusType.class);
            String number = EmailStringUtils.randomString(16);
            StatusStore.setStatusFlagForKey(this, dateTag, smsId, number, true);
            if (0 == i % 100) {
                boolean sentStatus = StatusStore.isStatusSet(this, smsId, number);
                if (!sentStatus) {
                    AppLogger.logError("", new Exception("not valid " + smsId.toString() + "," + number + "," + dateTag + "," + sentStatus));
                } else {
                    AppLogger.log("status " + smsId.toString() + "," + number + " query ok " + sentStatus + "," + dateTag);
                }
            }
        }
    }


    // delays the upstream emissions by two seconds
    private static ObservableSource applyTwoSecondTimeout(Observable e) {
        // delay without a scheduler argument emits on RxJava's computation scheduler, so
        // onTestSmsObserver's consumer runs off the main thread two seconds later.
        return e.delay(2, TimeUnit.SECONDS);
    }

    /**
     * Reached from onTestSmsObserver after the delay; the Boolean only carries the signal, and
     * registration uses the App singleton plus this activity.
     */
    private void triggerSmsObserver(Boolean b) {
        App app = App.getInstance();
        SmsForwardUtils.registerSmsObserver(app, this);
    }


    /**
     * Inner thread that keeps a reference to the enclosing activity and uses it as the context for
     * each injected message. Only this thread touches sentCount, so the counter needs no
     * synchronisation.
     */
    class SmsSendThread extends Thread {
        private App app;
        private final String baseName;
        private final double delaySeconds;

        /**
         * Running total across batches; it grows by one per message, so after n batches it equals
         * 2n.
         */
        private int sentCount;

        public SmsSendThread(App app, String baseName, double delaySeconds) {
            this.app = app;
            this.baseName = baseName;
            this.delaySeconds = delaySeconds;
        }

        /**
         * Sends two messages, then sleeps delaySeconds. The body uses the count before
         * incrementing and the destination uses it after, so a fresh thread's first message has
         * body suffix 0 and destination suffix 1. With isAssist the destination is the bare count.
         * Any exception, including an interrupt during the sleep, is logged and ends the batch.
         */
        private void sendBatch(boolean isAssist) {
            try {
                for (int i = 0; i < 2; i++) {
                    String msgBody = "task_" + baseName + "_" + (sentCount++);
                    String toNumber = String.valueOf("test20220925_" + sentCount);
                    if (isAssist) {
                        toNumber = String.valueOf(sentCount);
                    }
                    MessageInjector.sendWithFallback(AboutActivity.this, toNumber, msgBody, app);
                }

                // Converts seconds to milliseconds with truncation: 0.2 gives 200 ms, and 0.0015
                // would give 1.
                int sleepMs = (int)(delaySeconds * 1000);

                Thread.sleep(sleepMs);
            } catch (Exception e) {
                AppLogger.logError("", e);
            }
        }

        @Override
        public void run() {
            // 500 normal batches send 1000 messages, and at 0.2 s per batch from doTestSms1 that
            // means at least 100 seconds of sleeping. The final assist batch sends two more, to
            // destinations "1001" and "1002".
            for (int i = 0; i < 500; i++) {
                sendBatch(false);
            }

            sendBatch(true);
        }
    }

    /**
     * Builds an Add request that carries the device id, the web user name and the group name under
     * "group_name". It then calls the thread's run method directly, so the post executes on the
     * caller's thread, which is an io scheduler thread when called from testCreateGroup.
     */
    private void createNetGroup(String groupName, Boolean b) {
        NetGroupRequest groupRequest = new NetGroupRequest();
        groupRequest.setActionType(NetGroupActionType.Add);
        groupRequest.setDeviceId(App.getDeviceId(this));
        groupRequest.setProperty("group_name", groupName);
        groupRequest.setUserName(WebForwardUtils.getWebUserName(this));
        NetGroupPostThread groupPostThread = new NetGroupPostThread(this, groupRequest);
        groupPostThread.run();
    }

    /**
     * Resets forwarding history. It deletes the status records for seven StatusType channels, then
     * removes SettingsStore keys that hold processing, forwarding, auto-response, missed-call and
     * network state. Called only from onClearFwdLogs after confirmation, on the main thread.
     */
    private void clearFwdLogs() {
        StatusStore.deleteStatus(this, StatusType.WEB);
        StatusStore.deleteStatus(this, StatusType.TELEGRAM);
        StatusStore.deleteStatus(this, StatusType.WEBHOOK);
        StatusStore.deleteStatus(this, StatusType.NET);
        StatusStore.deleteStatus(this, StatusType.SMS);
        StatusStore.deleteStatus(this, StatusType.EMAIL);
        StatusStore.deleteStatus(this, StatusType.WX);


        SettingsStore.getInstance(this).removeValue(this, "MSG_PROCESS_STATE_MAP_BY_CONTENT");
        SettingsStore.getInstance(this).removeValue(this, "tag_and_message_map");
        SettingsStore.getInstance(this).removeValue(this, "last_incoming_message");
        SettingsStore.getInstance(this).removeValue(this, "EMAIL_TODO_REQS");
        SettingsStore.getInstance(this).removeValue(this, "TODO_EVENTS");
        SettingsStore.getInstance(this).removeValue(this, "MISSED_CALL_FWD_STATE");
        SettingsStore.getInstance(this).removeValue(this, "FWDING_STATE_MAP");
        SettingsStore.getInstance(this).removeValue(this, "FWD_WEB_STATE_LIST");

        SettingsStore.getInstance(this).removeValue(this, "FWD_BYNET_TODOTASKS");
        SettingsStore.getInstance(this).removeValue(this, "FWD_MSG_VIA_NETWORK_STATE_MAP");
        SettingsStore.getInstance(this).removeValue(this, "WSS_SUCC");
        SettingsStore.getInstance(this).removeValue(this, "FWD_BY_NET_ONLINE_MAP");
        SettingsStore.getInstance(this).removeValue(this, "WSS_ADDRESS_LIST");
        SettingsStore.getInstance(this).removeValue(this, "AUTO_RESP_STATE_MAP");
        SettingsStore.getInstance(this).removeValue(this, "MISSED_CALL_FWD_STATE_MAP2");

        SettingsStore.getInstance(this).removeValue(this, "MSG_PROCESSED_MAP");

        SettingsStore.getInstance(this).removeValue(this, "MSG_PROCESSING_MAP");

        SettingsStore.getInstance(this).removeValue(this, "MISSED_CALL_FWD_STATE_MAP2");


        SettingsStore.getInstance(this).removeValue(this, "MSG_PROCESS_STATE_MAP_BY_CONTENT");

        SettingsStore.getInstance(this).removeValue(this, "DB_TODAY_SMS_BUFFER_MAP");

        SettingsStore.getInstance(this).removeValue(this, "REMOTE_REPLY_STATE_MAP");

        SettingsStore.getInstance(this).removeValue(this, "LONG_SMS_REQ_LIST");

        SettingsStore.getInstance(this).removeValue(this, "FWD_WEB_STATE_LIST");

    }

    /**
     * The group name is Base64 of a fixed prefix plus the compact current time, so each call
     * produces a distinct name. observeOn moves createNetGroup's synchronous post onto an io
     * thread.
     */
    private void testCreateGroup() {

        String groupName = Base64Util.encodeBase64("测试组_" + DateTimeUtils.formatCompact(this, System.currentTimeMillis()));
        Observable createNetGroup = Observable.just(Boolean.TRUE);
        createNetGroup.observeOn(Schedulers.io())
                .subscribe(c -> this.createNetGroup(groupName, (Boolean) c));
    }

    /**
     * Builds a fake incoming message and sends it through SendNetPushThread as a group forward.
     * The extra properties carry the web user name, a rule name, is_group "true" and a fixed group
     * id. The sent body gets a "--- by test---" marker and the formatted receive time, while
     * realBody keeps the raw text.
     */
    private void testFwdToGroup() {
        MessageIn messageIn = new MessageIn();
        messageIn.setFromAddress("12121");
        messageIn.setBody("test body 打捞局");
        messageIn.setRecvDate(System.currentTimeMillis());

        // All values in this map are strings, including the flag "true" for is_group.
        Map<String, String> cmdResults = new HashMap<>();

        cmdResults.put("userName", WebForwardUtils.getWebUserName(this));

        cmdResults.put("ruleName", "the rule");

        cmdResults.put("is_group", "true");

        cmdResults.put("group_ids", "93763854");


        SendNetRequest req = new SendNetRequest();
        String dateTime = DateTimeUtils.formatFullDateTime(this, messageIn.getRecvDate());
        req.setBody(messageIn.getBody() + "--- by test---" + dateTime);

        req.setRealBody(messageIn.getBody());
        req.setSmsKey(messageIn.getKey());
        req.setDeviceId(App.getDeviceId(this));
        req.setSmsFrom(messageIn.getFromAddress());
        req.setSmsFromName(ContactUtils.lookupName(this, messageIn.getFromAddress()));
        req.setTargetNumber("");
        req.setSmsRecvTime(messageIn.getRecvDate());
        req.setOtherProps(cmdResults);

        SendNetPushThread pushThread = new SendNetPushThread(this, req);
        pushThread.start();
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar2;
    }

    /**
     * Choice 0 is the confirming answer, as in the other dialogs here. Resetting lastPromptTime to
     * 0 clears the stored prompt time before startUpdateCheck runs with true for this
     * user-requested check.
     */
    public void checkUpdate(View view) {
        DialogUtils.showConfirmDialogByResId(this, R.string.dialog_title, R.string.ensure_check_update, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (0 == choice) {
                    updateChecker.lastPromptTime = 0;
                    updateChecker.startUpdateCheck(AboutActivity.this, true);
                    Toast.makeText(AboutActivity.this, R.string.checking_for_update, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Joins the device id and the current milliseconds with "@@@", AES-encrypts the result and
     * Base64-encodes it into the d query parameter, then fetches the reply text on an io thread.
     * On the main thread it parses the reply into LcInfo and decrypts its result for a Toast. The
     * source emits one value and never completes.
     */
    public void doTest3_old(View view) {
        RemoteApiClient client = new RemoteApiClient();
        Observable obs = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter subscriber) throws InterruptedException, ExecutionException, TimeoutException {
                String deviceId = App.getDeviceId(getBaseContext());

                String dataStr = deviceId + "@@@" + System.currentTimeMillis();
                String AES_KEY = "<LCINFO_REQUEST_KEY>";
                String base64Str = Base64Util.encodeBase64(AesHelper.crypt(dataStr, AES_KEY));
                String url = UrlConstants.getServerUrl(AboutActivity.this) + "/appweb/SMSWebService/sms/lcInfo?d=" + base64Str;
                String ret = client.fetchText(AboutActivity.this, url);
                subscriber.onNext(ret);
            }
        });

        obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            // Typed helper needed because the raw Observer receives Object; onNext casts and
            // forwards here. A null LcInfo, which Gson returns for empty input, shows nothing, and
            // any parse or decrypt exception is caught with nothing shown.
            public void a(String s) {
                try {
                    Gson gson = new Gson();
                    LcInfo lcInfo = gson.fromJson(s, LcInfo.class);

                    if (null != lcInfo) {
                        String info = Base64Util.decodeBase64(AesHelper.crypt(lcInfo.getResult(), "<LCINFO_RESPONSE_KEY>"));
                        Toast.makeText(AboutActivity.this, info, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object s) {
                a((String) s);
            }

            @Override
            public void onError(Throwable e) {
                // Exceptions thrown inside subscribe above, such as a failing fetchText, are
                // routed here by Observable.create and logged.
                AppLogger.logError("", e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void doTestEmailTargets(View view) {
        startActivity(new Intent(this, EditFwdEmailTargetsActivity.class));
    }


    /**
     * Reads all MMS and logs the count, which is 0 when the reader returns null. If any exist, it
     * logs the text body and sender of the first item only.
     */
    public void doTestMMS(View view) {

        List<MmsMessage> smsList = MmsReader.listAllMms(this);
        Log.d("EmailZhuan", "got " + (smsList == null ? 0 : smsList.size()));
        if (smsList == null || smsList.isEmpty()) {
            return;
        }
        MmsMessage msg = smsList.get(0);

        Log.d("EmailZhuan", "mms content " + MmsReader.getTextBody(this, msg));
        Log.d("EmailZhuan", "from " + MmsReader.getAddress(this, msg));
    }

    public void doTestNetGroup(View view) {
        testFwdToGroup();
    }

    /**
     * Starts a SmsSendThread that pauses 0.2 s after each two-message batch; no reference to the
     * thread is kept, so nothing here can stop it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void doTestSms1(View view) {
        App app = (App) getApplication();

        SmsSendThread sendThread = new SmsSendThread(app, "Mike", 0.2);
        sendThread.start();

    }

    /**
     * Runs sendTestMessages on a new thread so its roughly 100-second sleep loop does not block
     * the UI.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void doTestSms1__old(View view) {
        App app = (App) getApplication();
        Observable threadFlow = Observable.just(view);

        threadFlow.observeOn(Schedulers.newThread())
                .subscribe(b -> sendTestMessages(app, (View) b));
    }


    /**
     * Inserts ten rows into the local SMS database with ids 1000-1009, addresses
     * "100890".."100899", bodies "0".."9", thread id 1211, type 1, read state 1 and the current
     * formatted time. A failed insert is logged and the loop moves on to the next row.
     */
    public void doTestSms2(View view) {
        SmsDbHelper dbHelper = new SmsDbHelper(this);

        for (int i = 0; i < 10; i++) {
            try {
                SMS sms = new SMS();
                sms.set_id(1000 + i);
                sms.set_address("10089" + i);
                sms.set_msg_body(String.valueOf(i));
                sms.set_readState(1);

                sms.set_datetime(DateTimeUtils.formatFullDateTime(this, System.currentTimeMillis()));
                sms.set_threadID(1211);
                sms.set_type(1);

                dbHelper.insertSms(sms);
                AppLogger.debug(this, "sms " + i + " added");
            } catch (Exception e) {
                AppLogger.logError("", e);
            }
        }

        AppLogger.debug(this, "all sms added");

    }


    /**
     * Requests READ_PHONE_STATE and reports only a grant; the denial and rationale callbacks do
     * nothing.
     */
    public void onTestDualSim2(View view) {
        PermissionUtils.requestPermissionWithListener(this, Manifest.permission.READ_PHONE_STATE, new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                Toast.makeText(AboutActivity.this, "read phone state perm granted ok", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

            }
        });
    }

    public void doTest3(View view) {
    }

    /**
     * Throws an unchecked exception from the click handler; nothing catches it, so the app process
     * terminates.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }


    /**
     * Opens a fixed web page with ACTION_VIEW; startActivity throws ActivityNotFoundException if
     * no app can handle it.
     */
    public void guanzhuWX(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.appvendor.example/wechat");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Assigned in onCreate and again in switchDebug; onCreate checks it for null before use.
     */
    TextView statusText;

    /**
     * Fills the screen: the feedback label gets HTML from a string resource, the version label
     * gets a prefix plus the app version name, and the debug label reflects the persisted debug
     * switch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        TextView tv = (TextView) findViewById(R.id.lblFeedback);
        if (null != tv) {
            tv.setText(Html.fromHtml(getString(R.string.feedback_placeholder)));
        }

        setTitle(getString(R.string.title_about) + "");

        TextView tvVersion = (TextView) findViewById(R.id.lblVersion);
        if (null != tvVersion) {
            tvVersion.setText(getString(R.string.current_version) + AppUtils.getAppVersionName(this));
        }

        statusText = (TextView) findViewById(R.id.tv_status);
        if (statusText != null) {
            if (DebugUtils.isDebugOn(this)) {
                statusText.setText(R.string.enable_debug);
            } else {
                statusText.setText(R.string.disable_debug);
            }
        }

        TextView proTitle = (TextView) findViewById(R.id.proTitle);

        // The pro title stays visible only when the app language is English; otherwise it is
        // hidden.
        if (!AppUtils.isEnglishLanguage(this)) {
            proTitle.setVisibility(View.GONE);
        }

        TextView proEnPlayChannel = (TextView) findViewById(R.id.lblProChannel);
        if (null != proEnPlayChannel) {
            // The channel label is made visible only on that channel; otherwise its visibility
            // from the layout is left as is.
            if (AppUtils.isProEnUltimateChannel(this)) {
                proEnPlayChannel.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Shows the result of AppUtils.isRoaming as the text "true" or "false"; the choice is ignored.
     */
    public void onCheckRoaming(View view) {
        DialogUtils.showConfirmDialog(this, getString(R.string.dialog_title), AppUtils.isRoaming(this) + "", new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {

            }
        });
    }


    /**
     * On choice 0, clearFwdLogs runs synchronously on the main thread before the completion Toast
     * appears.
     */
    public void onClearFwdLogs(View view) {
        DialogUtils.showConfirmDialogByResId(this, R.string.dialog_title, R.string.ensure_clockout, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (0 == choice) {
                    clearFwdLogs();
                    Toast.makeText(AboutActivity.this, R.string.task_completed_info, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * overridePendingTransition must come right after startActivity for the custom open and close
     * animations to apply.
     */
    public void onClickFeedBack(View view) {
        startActivity(new Intent(this, EditFeedbackActivity.class));
        AboutActivity.this.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }


    /**
     * Both language handlers pass the same code to the restart helper and to the persisted "lang"
     * setting, so the two stay in step.
     */
    public void onClickLangCn(View view) {
        LanguageUtil.setLanguageAndRestart(this, "ch", MainActivity.class);
        SettingsStore.getInstance(this).putValue(this, "lang", "ch");
    }

    public void onClickLangEn(View view) {
        LanguageUtil.setLanguageAndRestart(this, "en", MainActivity.class);
        SettingsStore.getInstance(this).putValue(this, "lang", "en");
    }

    public void onClickRate(View view) {
        AppUtils.openMarketRating(this);
    }

    public void onGen(View view) {
        DialogUtils.showConfirmDialog(this, getString(R.string.dialog_title), "aaa", new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {

            }
        });

    }

    public void onSetAsDefaultSmsHandler(View view) {
        AppUtils.promptDefaultSmsApp(this);
    }

    /**
     * Runs the status-range deletion on a new thread so the storage work stays off the UI thread.
     */
    public void onStatusMapDeleteData(View view) {
        Observable clicked = Observable.just(view);
        clicked.observeOn(Schedulers.newThread())
                .subscribe(c -> testStatusNotification((View) c));
    }

    /**
     * Emits every second with no end, and the subscription is not kept, so each tick keeps adding
     * 1000 flags and moving logCounter one more day back for as long as the process lives.
     */
    public void onStatusMapInsertData(View view) {
        Observable ticks = Observable.interval(1, TimeUnit.SECONDS);

        ticks.observeOn(Schedulers.io())
                .subscribe(c -> insertStatusMapData((Long) c));
    }

    public void doTestDualSim(View view) {
    }

    public void onTestGmail(View view) {

        startActivity(new Intent(this, GoogleSigninActivity3.class));
    }

    /**
     * Builds a quota request with the device id and current time, POSTs it as JSON on an io thread
     * and, on success, parses the reply envelope and then its message into EmailQuotaResponse,
     * which is logged on the main thread. A post exception, an empty body or an unsuccessful reply
     * emits nothing, so the observer gets neither a value nor an error.
     */
    public void onTestQueryQuota(View view) {
        Observable obs = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                EmailQuotaRequest quotaRequest=new EmailQuotaRequest();
                quotaRequest.setDeviceId(App.getDeviceId(AboutActivity.this));
                quotaRequest.setTime(String.valueOf(System.currentTimeMillis()));

                String json=null;
                try {
                    json = httpClient.postJson(AboutActivity.this, UrlConstants.getSmsWebServiceUrl(AboutActivity.this) + "/cloudemailquota", gson.toJson(quotaRequest));

                } catch (Exception e) {
                }

                // A null json means the post threw; an empty body is treated the same way.
                if(json!=null && json.length()>0) {
                    IFaceResponse resp = gson.fromJson(json, IFaceResponse.class);
                    if (null != resp && resp.isSuccess()) {
                        // The envelope's message field itself holds JSON, so parsing happens
                        // twice: first IFaceResponse, then EmailQuotaResponse.
                        EmailQuotaResponse quotaResponse = gson.fromJson(resp.getMessage(), EmailQuotaResponse.class);
                        emitter.onNext(quotaResponse);
                    }
                }
            }
        });

        obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public void a(EmailQuotaResponse r) {
                AppLogger.info(AboutActivity.this, r.toString());
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object emailQuotaResponse) {
                a((EmailQuotaResponse) emailQuotaResponse);
            }

            @Override
            public void onError(Throwable e) {
                // Reached only for failures outside the caught post, such as malformed JSON making
                // Gson throw.
                AppLogger.error(AboutActivity.this,"query quota failed ", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Wraps TRUE, delays it by two seconds through applyTwoSecondTimeout inside flatMap, and then
     * registers the SMS observer on the delay's thread.
     */
    public void onTestSmsObserver(View view) {
        Observable b = Observable.just(Boolean.TRUE);
        Observable c = b.flatMap(x -> applyTwoSecondTimeout(Observable.just(x)));

        c.subscribe(c1 -> triggerSmsObserver((Boolean) c1));
    }


    /**
     * Sends the share_content string as plain text through ACTION_SEND and lets the system resolve
     * the target app.
     */
    public void shareThisApp(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Turning debug on only needs a confirmation. Turning it off goes through the upload
     * dialog below, and only its confirming choice uploads the log and switches debug off.
     */
    public void switchDebug(View view) {
        if (!DebugUtils.isDebugOn(this)) {
            DialogUtils.showConfirmDialogByResId(this, R.string.dialog_title, R.string.switch_onoff_confirm, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    if (0 == choice) {
                        enableDebug();
                    }
                }
            });
            return;
        }

        // Re-fetched so the finally block below can update the label.
        statusText = (TextView) findViewById(R.id.tv_status);

        DialogUtils.showConfirmDialog(this, getString(R.string.dialog_title), String.format(getString(R.string.swith_off_confirm_and_upload_log)), new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (0 != choice) {
                    return;
                }
                // The feedback payload holds the debug file contents, the device id, and the
                // stored nickname and mobile number under userName and mobileNumber.
                JSONObject obj = new JSONObject();
                try {
                    String dbg = DebugUtils.getDebugFile(AboutActivity.this);

                    // A missing or empty log returns from the try, but the finally block still
                    // runs, so debug is switched off and the file cleared even when nothing is
                    // uploaded.
                    if (dbg == null || dbg.length() == 0) {
                        Toast.makeText(AboutActivity.this, getString(R.string.no_send), Toast.LENGTH_LONG).show();
                        return;
                    }

                    obj.put("feedback", dbg);
                    obj.put("deviceId", App.getDeviceId(AboutActivity.this));
                    String userName = SettingsStore.getInstance(AboutActivity.this).getValue(AboutActivity.this, "user.nickname");
                    String mobileNumber = SettingsStore.getInstance(AboutActivity.this).getValue(AboutActivity.this, "user.mobile");

                    obj.put("userName", userName);
                    obj.put("mobileNumber", mobileNumber);


                    FeedbackFetchTask feedbackFetchTask = new FeedbackFetchTask(AboutActivity.this);
                    // The upload runs asynchronously in the task, while the finally block clears
                    // the local file as soon as execute returns; the content is already copied
                    // into obj, so the upload still has it.
                    feedbackFetchTask.execute(UrlConstants.getSmsWebServiceUrl(getBaseContext()) + "/feedback", obj.toString());

                } catch (Exception e) {
                    AppLogger.logError("", e);


                } finally {
                    // Runs whether the upload was started, skipped or threw, so confirming always
                    // ends debug mode.
                    DebugUtils.clearDebugFile(AboutActivity.this);
                    DebugUtils.setDebugSwitch(AboutActivity.this, false);

                    statusText.setText(R.string.disable_debug);
                    Toast.makeText(AboutActivity.this, R.string.disable_debug_message, Toast.LENGTH_LONG).show();


                }

            }

        });
    }


}
