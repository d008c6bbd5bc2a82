/*
 * Registers the device with a remote service and applies the server's reply to local settings.
 * registerWithCallback stores the context and callback on the shared instance, may skip the
 * request if a reply arrived within the last 24 hours, and starts a Reg3SendTask. That task gets
 * its request body from getSecret, which is the JSON form of buildUser. On success the reply time
 * is saved, the JSON is parsed into a RegResponse, and applyResponse writes license, rank, popup,
 * counters and user details into SettingsStore. The private helpers read the context field, so it
 * must be set before they run.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.Event;
import com.brirodor.emailfwd.domain.RegResponse;
import com.syvotec.wozhuan3.common.domain.DefaultLicense;
import com.syvotec.wozhuan3.common.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import app.service.UrlConstants;

/**
 * Serves both as the task's result callback and as its request-body provider. Each registration
 * call overwrites the instance state, so only the latest context and callback are used.
 */
public class LoginState implements TaskCallback, SecretProvider {
    private static Gson gson = new Gson();

    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static LoginState instance;
    private Context context;
    /**
     * Optional external receiver of the task result. When it is null, this object is passed to the
     * task as its callback instead.
     */
    private TaskCallback callback;
    private boolean forceRegister;

    private LoginState() {
    }

    /**
     * Shows the invalid-license dialog only when LicenseManager reports the license as not valid.
     * With a valid license, the server's disable flag has no effect.
     */
    private void disableVersion() {
        if (LicenseManager.isLicenseValid(context)) {
            return;
        }
        LicenseManager.showInvalidDialog(context);
        AppLogger.warn(context, "version disabled.");
    }

    public static LoginState getInstance() {
        if (instance == null) {
            instance = new LoginState();
        }
        return instance;
    }

    /**
     * Gathers extra key/value data sent with the user record: this month's forward count, the
     * stored license hash, the license key info encoded as Base64, the web user name when it is
     * not blank, and a fixed client type. A missing hash is sent as an empty string.
     */
    private static Properties buildOtherProps(Context context) {
        Properties props = new Properties();
        int monFwdCount = FwdCounter.getFwdCountThisMonth(context);
        props.setProperty("monthFwdCount", String.valueOf(monFwdCount));

        String ss = SettingsStore.getInstance(context).getValue(context, "LC_HASH");
        if (ss == null) {
            ss = "";
        }
        props.setProperty("lc_json_hash", ss);

        String lcKeyInfo = DefaultLicense.getLcKeyInfo(LicenseManager.getLicense(context));
        String lcKeyInfoBase64 = Base64Util.encodeBase64(lcKeyInfo);
        props.setProperty("lc_key_info", lcKeyInfoBase64);

        String webUserName = WebForwardUtils.getWebUserName(context);
        if (TextUtils2.isNotBlank(webUserName)) {
            props.setProperty("webUserName", webUserName);
        }
        // 添加客户端类型信息
        props.setProperty("clientType", "netty2");
        return props;
    }

    /**
     * Returns a two-element array with the mobile number at index 0 and the nickname at index 1. A
     * slot stays null when its setting is missing. The whole result is null if reading settings
     * throws before the array is created.
     */
    public static String[] getUserInfo(Context context) {
        String[] ret = null;
        try {
            String nickName = SettingsStore.getInstance(context)
                    .getValue(context, "user.nickname");
            String mobileNumber = SettingsStore.getInstance(context)
                    .getValue(context, "user.mobile");
            ret = new String[2];
            if (mobileNumber != null) {
                ret[0] = mobileNumber;
            }
            if (nickName != null) {
                ret[1] = nickName;
            }

        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Builds the registration payload from Android Build fields, app metadata, counters and the
     * extra properties. createTime is the current time, while lastLoginTime is the app's start
     * time. Missing nickname or mobile settings leave those fields unset, and an exception while
     * reading them is swallowed so the rest of the user is still returned.
     */
    public static User buildUser(Context context) {
        User user = new User();
        String incremental = Build.VERSION.INCREMENTAL;
        user.setOsVersion(System.getProperty("os.version") + "(" + incremental + ")");
        user.setOsApiLevel(Build.VERSION.SDK);
        user.setDevice(Build.DEVICE);
        user.setBrand(Build.BRAND);
        user.setHardware(Build.HARDWARE);
        user.setManu(String.valueOf(AppUtils.getMetaDataString(context, "appChannel")));
        user.setModel(Build.MODEL);
        user.setProduct(Build.PRODUCT);
        user.setDeviceId(App.getDeviceId(context));
        user.setFwdCount(FwdCounter.getNetFwdCount(context));
        user.setCreateTime(System.currentTimeMillis());
        user.setLastLoginTime(App.getStartTime());
        user.setVersion(AppUtils.getAppVersionName(context));
        user.setOtherProps(buildOtherProps(context));
        try {
            String nickName = SettingsStore.getInstance(context)
                    .getValue(context, "user.nickname");
            String mobileNumber = SettingsStore.getInstance(context)
                    .getValue(context, "user.mobile");
            if (mobileNumber != null) {
                user.setMobileNumber(mobileNumber);
            }
            if (nickName != null) {
                user.setUserName(nickName);
            }

        } catch (Exception e) {
        }

        return user;
    }

    /**
     * A null mobile number always fails. With forTransfer true, a nickname is also required. For
     * example, a stored mobile with a null nickname gives false for transfer and true otherwise.
     */
    public static boolean hasCompleteUserInfo(Context context, boolean forTransfer) {
        String[] userArray = getUserInfo(context);
        if (userArray == null || userArray.length != 2) {
            return false;
        }
        String number = userArray[0];
        String name = userArray[1];
        if (number == null) {
            return false;
        }
        if (!forTransfer) {
            if (number == null) {
                return false;

            }
        } else {
            if (name == null) {
                return false;
            }
        }
        return true;
    }

    // 上次注册时间是否在24小时以内
    private boolean isRegisteredRecently(Context context) {
        // The stored value is epoch milliseconds written by saveRegisterTime. A missing or
        // unparsable value counts as not recent, so registration goes ahead.
        String lastTime = SettingsStore.getInstance(context).getValue(context, "REGISTER_LAST_TIME");
        if (lastTime == null) return false;
        try {
            long _lastTime = Long.parseLong(lastTime);
            long delta = System.currentTimeMillis() - _lastTime;
            // 24 * 1000 * 60 * 60 = 86,400,000 ms, one day, which fits in an int. A stored time in
            // the future gives a negative delta and also counts as recent.
            return delta <= 24 * 1000 * 60 * 60;

        } catch (Exception e) {
            return false;
        }
    }

    /*
        注册，后台发送请求到服务器
     */
    private void sendRegisterRequest(Context context) {
        // No request is made until the user has agreed to the privacy terms, and nothing is kept
        // to retry later.
        if (!AppUtils.isPrivacyAgreed(context)) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            String url = UrlConstants.getSmsWebServiceUrl(context) + "/reg3";
            AppLogger.info(context, "regsitering to server:" + url);
            try {
                // A callback passed to registerWithCallback is handed to the task in place of this
                // object. This object is still passed as the SecretProvider that supplies the
                // request body.
                Reg3SendTask sendTask = new Reg3SendTask(context, callback != null ? callback : this, this);
                sendTask.execute(url);
            } catch (Throwable e) {
                // Failures while starting the task are logged and swallowed, so registration never
                // throws to its caller.
                AppLogger.error("", e);
            }
        } else {
            AppLogger.info(context, "warning ,reg3 failed,no network to register.");
        }
    }

    // 保存注册时间
    private void saveRegisterTime() {
        SettingsStore.getInstance(context).putValue(context, "REGISTER_LAST_TIME", String.valueOf(System.currentTimeMillis()));
    }

    private void saveLcJson(String lcJson) {
        LicenseManager.saveLicense(context, lcJson);
    }

    // 保存最小剩余天数
    private void saveLcRemainDays(int intRemainDays) {
        // Keeps the smallest remaining-days value seen. A stored 30 with a new 45 stays 30, while
        // a new 10 overwrites it. An unparsable stored value makes parseInt throw, and the new
        // value is dropped.
        String remain = SettingsStore.getInstance(context).getValue(context, "DB_LC_REMAIN_DAYS");
        try {
            if (remain != null) {
                int lastValue = Integer.parseInt(remain);
                if (lastValue < intRemainDays) {
                    return;
                }

            }
            SettingsStore.getInstance(context).putValue(context, "DB_LC_REMAIN_DAYS", String.valueOf(intRemainDays));
        } catch (Exception e) {
        }

    }

    private void updateFwdByNetRemain(String fwdByNetRemainCount) {
    }

    private void updateFwdByNetTotal(String fwdByNetTotalCount) {
    }

    /**
     * Takes the server's monthly count only when the local count for this month is zero and the
     * server's count is larger. For example, local 0 and server 12 sets 12. Non-numeric input is
     * ignored.
     */
    private void updateMonFwdCount(String monFwdCount) {
        int monFwdCurrent = FwdCounter.getFwdCountThisMonth(context);
        try {
            int serverMonCount = Integer.parseInt(monFwdCount);
            if (monFwdCurrent == 0 && monFwdCurrent < serverMonCount) {
                FwdCounter.setFwdCountThisMonth(context, serverMonCount + monFwdCurrent);
            }
        } catch (Exception e) {
        }
    }

    private void updateWxExtra(String wxExtraInfo) {
        // Without the separator, both wxExtra settings are cleared, so a server value that lacks
        // it removes any earlier extra.
        if (wxExtraInfo.indexOf("-wx-") == -1) {
            SettingsStore.getInstance(context).clearValue(context, "DB_WX_EXTRA_COUNT");
            SettingsStore.getInstance(context).clearValue(context, "DB_WX_EXTRA_RDAYS");
            return;
        }
        // Expected form is count-wx-days. "50-wx-7" stores count 50 and days 7, and "50-wx--3"
        // stores days as 0. A missing or non-numeric days part throws, and nothing is written.
        String[] vals = wxExtraInfo.split("-wx-");
        try {
            int rdays = Integer.parseInt(vals[1]);


            SettingsStore.getInstance(context).putValue(context, "DB_WX_EXTRA_COUNT", vals[0]);
            if (rdays >= 0) {
                SettingsStore.getInstance(context).putValue(context, "DB_WX_EXTRA_RDAYS", vals[1]);
            } else {
                SettingsStore.getInstance(context).putValue(context, "DB_WX_EXTRA_RDAYS", "0");
            }
            AppLogger.info(context, "update local wxExtra ok:" + rdays + ",count=" + vals[0]);
        } catch (Exception e) {
        }
    }

    private void updateLastRegInfo(String lastRegInfo) {
        if (lastRegInfo == null) return;

        String nickName = SettingsStore.getInstance(context).getValue(context, "user.nickname");
        String mobileNumber = SettingsStore.getInstance(context).getValue(context, "user.mobile");
        // Restores nickname and mobile from the server only when neither is stored locally, so
        // existing local values are never overwritten.
        if (nickName == null && mobileNumber == null) {
            // Splits on the literal #$#$ separator. Exactly two parts are required: the nickname
            // first, then the mobile.
            String[] parts = lastRegInfo.split("#\\$#\\$");
            if (parts != null && parts.length == 2) {
                SettingsStore.getInstance(context).putValue(context, "user.nickname", parts[0]);
                SettingsStore.getInstance(context).putValue(context, "user.mobile", parts[1]);
            }
        }
    }

    @Override
    public String getSecret() {
        // The request body is the full user record serialized with Gson. It reads the context
        // field, so registerWithCallback must have run first.
        User user = buildUser(context);
        return gson.toJson(user);
    }

    @Override
    public void onError(Exception e) {
        AppLogger.error("register error", e);
    }

    /*
        接收到注册返回消息。
     */
    @Override
    public void onSuccess(String result) {
        AppLogger.info(context, "got reg response:" + result);
        // The time is saved before parsing, so even an unparsable reply suppresses forced
        // registration for the next 24 hours.
        saveRegisterTime();
        RegResponse regResponse = parseResponse(result);
        if (regResponse != null) {
            applyResponse(context, regResponse);

        }
    }

    /**
     * Applies each server directive separately. The disable, backup and popup steps swallow their
     * own exceptions so a failure there does not stop the later steps. Can also be called directly
     * with a response obtained elsewhere.
     */
    public void applyResponse(Context context, RegResponse regResponse) {
        if (regResponse == null) {
            return;
        }
        // Takes the given context only when none is set yet, because helpers such as
        // disableVersion and saveLcJson read the field rather than the parameter.
        if (this.context == null) {
            if (context != null) {
                this.context = context;
            }
        }
        if (regResponse.isDisabled()) {
            try {
                disableVersion();
            } catch (Throwable ignored) {
            }
        }
        if (regResponse.isBackup()) {
            try {
                SettingsBackup.backupNow(context);
            } catch (Throwable ignored) {
            }
        }
        //加载弹出信息
        String popupMessage = regResponse.getPopupMessage();
        if (popupMessage != null && popupMessage.length() > 0) {
            try {
                SettingsStore.getInstance(this.context).putValue(context, "POPUP_MESSAGE", popupMessage);
                App.prepareExit();
                // The per-popup state map is keyed by the text's hashCode. A notification is shown
                // unless that entry parses as true.
                String s = SettingsStore.getInstance(context).getMapEntry(context, "POPUP_MESSAGE_STATE_MAP", String.valueOf(popupMessage.hashCode()));
                if (s == null || !Boolean.valueOf(s)) {
                    NotificationUtils.showActionNotification(context, context.getString(R.string.msg_information), popupMessage);
                }
            } catch (Throwable ignored) {
            }
        }
        if (regResponse.isUploadDebugInfo()) {
            // 需要上传日志
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Logs are queued as a "debug" event and the queue is started right away when
                // online. They are not sent directly.
                if (AppLogger.getLogCount() > 0) {
                    List<String> logList = AppLogger.getLogs();
                    if (logList != null) {
                        String s = JsonConverters.stringListToJson(logList);
                        Event event = new Event();
                        event.setEventType(Event.EVENT_TYPE_DEBUG);
                        event.setDeviceId(App.getDeviceId(context));
                        event.setEventName("debug");
                        Map<String, String> props = new HashMap<>();
                        props.put("debug", s);
                        event.setEventProps(props);
                        TodoEventStore.saveTodoEvent(context, event);
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            TodoEventStore.init(context);
                        }
                    }
                }
            }

        }
        // Each key in otherProps is handled on its own, and a missing key leaves the related
        // setting untouched.
        if (regResponse.getOtherProps() != null) {
            String onlineListS = regResponse.getOtherProps().get("onlineRuleNumbers");
            if (onlineListS != null) {
                List<String> strings = JsonConverters.jsonToStringList(onlineListS);
                // The online rule map is replaced only when the list is non-empty, so an empty or
                // unparsable list keeps the previous entries.
                if (strings != null && strings.size() > 0) {
                    SettingsStore.getInstance(context).clearValue(context, "FWD_BY_NET_ONLINE_MAP");
                    for (String str : strings) {
                        SettingsStore.getInstance(context).putMapEntry(context, "FWD_BY_NET_ONLINE_MAP", str, "true");
                    }
                }
            }

            String rank = regResponse.getOtherProps().get("rank");
            if (rank != null && rank.trim().length() > 0) {
                //保存服务器新的rank信息
                SettingsStore.getInstance(context).putValue(context, "FWD_RANK", rank);
            }
            String ss = regResponse.getOtherProps().get("lc_json_update");
            // The license JSON is saved only when the update flag is exactly the string true.
            if (ss != null && ss.equals("true")) {
                saveLcJson(regResponse.getOtherProps().get("lc_json"));
            }
            String wxExtraInfo = regResponse.getOtherProps().get("wxExtraInfo");
            if (TextUtils2.isNotBlank(wxExtraInfo)) {
                updateWxExtra(wxExtraInfo);
            }
            //接收月转发次数
            String monFwdCount = regResponse.getOtherProps().get("monFwdCount");
            if (monFwdCount != null) {
                updateMonFwdCount(monFwdCount);
            }
            String date = regResponse.getOtherProps().get("date");
            if (TextUtils2.isNotBlank(date)) {
                AppUtils.saveServerDate(context, date);
            }
            String fwdByNetRemainCount = regResponse.getOtherProps().get("fwdByNetRemainCount");
            if (fwdByNetRemainCount != null) {
                updateFwdByNetRemain(fwdByNetRemainCount);
            }
            String fwdByNetTotalCount = regResponse.getOtherProps().get("fwdByNetTotalCount");
            if (fwdByNetRemainCount != null) {
                updateFwdByNetTotal(fwdByNetTotalCount);
            }
            String lastRegInfo = regResponse.getOtherProps().get("lastRegInfo");
            if (lastRegInfo != null) {
                updateLastRegInfo(lastRegInfo);
            }
            String LCRemainDays = regResponse.getOtherProps().get("LCRemainDays");
            if (TextUtils2.isNotBlank(LCRemainDays)) {
                try {
                    int intRemainDays = Integer.parseInt(LCRemainDays);
                    // Values above 365 are ignored. saveLcRemainDays then keeps only the smallest
                    // value stored.
                    if (intRemainDays <= 365) {
                        saveLcRemainDays(intRemainDays);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns null when parsing throws, so callers must handle a null result.
     */
    public RegResponse parseResponse(String result) {
        RegResponse regResponse = null;
        try {
            regResponse = gson.fromJson(result, RegResponse.class);

        } catch (Throwable e) {
            //json解析错误问题
        }
        return regResponse;
    }

    public void register(final Context context, final boolean forceRegister) {
        registerWithCallback(context, forceRegister, null);
    }

    /**
     * Overwrites the shared context and callback on every call. With forceRegister true, the
     * request is skipped if the last reply came within 24 hours. With false, a request is always
     * attempted, subject to privacy agreement and network availability.
     */
    public void registerWithCallback(final Context context, final boolean forceRegister, TaskCallback callback) {
        this.context = context;
        this.forceRegister = forceRegister;
        this.callback = callback;
        if (forceRegister) {
            if (!isRegisteredRecently(context)) {
                sendRegisterRequest(context);
            }
        } else {
            sendRegisterRequest(context);
        }
    }


}
