package app.service;

import android.content.Context;
import android.content.Intent;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.FwdByNetPushUtils;
import com.brirodor.emailfwd.utils.WxForwarder;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

/**
 * Takes the "check this forward later" intents of the WeChat and net push senders (extras msgKey,
 * toAddress, type "wx" with wxRequestJson or "netpush" with netpushRequestJson) and starts the
 * timeout check of that channel; other types do nothing.
 */
public class SmsForwardDispatcher {
    private static final SmsForwardDispatcher instance = new SmsForwardDispatcher();
    private static Gson gson = new Gson();

    public static SmsForwardDispatcher getInstance() {
        return instance;
    }

    public void handleIntent(Intent intent, Context context) {
        if (intent == null || intent.getExtras() == null || intent.getExtras().size() == 0) {
            return;
        }
        String msgKey = intent.getStringExtra("msgKey");
        String toAddress = intent.getStringExtra("toAddress");
        String type = intent.getStringExtra("type");
        if (TextUtils2.isBlank(msgKey) || TextUtils2.isBlank(type)) {
            return;
        }
        AppLogger.info(context, "start check fwdmsg " + msgKey + " toAddress" + toAddress + " by service.");
        try {
            // Malformed JSON throws inside the try and is only logged, so one bad request cannot
            // stop the caller.
            if (type.equals("wx")) {
                String json = intent.getStringExtra("wxRequestJson");
                if (TextUtils2.isNotBlank(json)) {
                    WxForwarder.scheduleTimeoutCheck(context, gson.fromJson(json, SendWxRequest.class));
                }
            } else if (type.equals("netpush")) {
                String json = intent.getStringExtra("netpushRequestJson");
                if (TextUtils2.isNotBlank(json)) {
                    FwdByNetPushUtils.scheduleTimeoutCheck(context, gson.fromJson(json, SendNetRequest.class));
                }
            }
        } catch (Exception e) {
            AppLogger.error("", e);
        }
    }
}
