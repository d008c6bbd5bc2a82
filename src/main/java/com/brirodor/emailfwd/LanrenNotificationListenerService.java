package com.brirodor.emailfwd;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.FwdNotifSettings;
import com.brirodor.emailfwd.domain.MsgFwdRequest;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.FwdNotifStore;

/**
 * Forwards the notifications of the apps chosen in EditNotifFwdSettingsActivity (FwdNotifStore),
 * filtered by the include / exclude words, as type-0 requests to BriroDorFwdService. The settings
 * are reloaded when the screen saves them (SYSNOTIF_RULE_CHANGED).
 */
public class LanrenNotificationListenerService extends NotificationListenerService {
    private static Gson gson = new Gson();
    private FwdNotifSettings settings;
    private BroadcastReceiver ruleChangedReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = FwdNotifStore.getFwdNotifSettings(this);
        ruleChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                settings = FwdNotifStore.getFwdNotifSettings(context);
                AppLogger.info(context, "notif fwd settings reloaded");
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(ruleChangedReceiver,
                new IntentFilter("com.example.wozhuan3.SYSNOTIF_RULE_CHANGED"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ruleChangedReceiver);
        super.onDestroy();
    }

    static boolean isAppChosen(FwdNotifSettings s, String pkg) {
        if (s.isFwdAll()) {
            return true;
        }
        switch (pkg) {
            case "com.tencent.mm": return s.isFwdWx();
            case "com.tencent.mobileqq": return s.isFwdQQ();
            case "org.telegram.messenger": return s.isFwdTelegram();
            case "com.whatsapp": return s.isFwdWhatsApp();
            case "com.facebook.katana": return s.isFwdFacebook();
            case "jp.naver.line.android": return s.isFwdLine();
            case "com.instagram.android": return s.isFwdInstagram();
            case "com.facebook.orca": return s.isFwdMessenger();
            case "com.tencent.wework": return s.isFwdWxent();
            case "com.alibaba.android.rimet": return s.isFwdDingding();
            case "com.ss.android.lark": return s.isFwdFeishu();
            case "com.eg.android.AlipayGphone": return s.isFwdZhifubao();
            default: return false;
        }
    }

    /**
     * True when the text holds one of the words (separated by blanks or commas) of the list.
     */
    static boolean containsAny(String text, String words) {
        for (String w : words.split("[,，\\s]+")) {
            if (TextUtils2.isNotBlank(w) && text.contains(w)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        FwdNotifSettings s = settings;
        if (s == null || !s.isSwitchOn() || s.getTargets() == null || sbn == null
                || getPackageName().equals(sbn.getPackageName()) || !isAppChosen(s, sbn.getPackageName())) {
            return;
        }
        Notification notification = sbn.getNotification();
        if (notification == null || notification.extras == null) {
            return;
        }
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (text == null || TextUtils2.isBlank(text.toString())) {
            return;
        }
        String content = (title == null ? "" : title + ": ") + text;
        if (TextUtils2.isNotBlank(s.getFilterContent()) && !containsAny(content, s.getFilterContent())) {
            return;
        }
        if (TextUtils2.isNotBlank(s.getExcludeContent()) && containsAny(content, s.getExcludeContent())) {
            AppLogger.info(this, "notif excluded " + sbn.getPackageName());
            return;
        }
        MsgFwdRequest req = new MsgFwdRequest();
        req.setType(MsgFwdRequest.MSG_TYPE_NOTIF);
        req.setFrom(getAppName(sbn.getPackageName()));
        req.setContent(content);
        req.setRecvTime(sbn.getPostTime());
        req.setTarget(s.getTargets());
        AppLogger.info(this, "forward notif of " + sbn.getPackageName());
        BroadcastHelper.sendBroadcastWithExtra(this, "com.example.wozhuan3.SO_CHANGED_NOTIF", gson.toJson(req));
    }

    private String getAppName(String pkg) {
        try {
            PackageManager pm = getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
        } catch (Exception e) {
            return pkg;
        }
    }
}
