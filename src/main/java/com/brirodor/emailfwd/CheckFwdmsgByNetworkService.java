package com.brirodor.emailfwd;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import b.c.a.a.b.g;

import com.google.gson.Gson;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.WxSender;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

/**
 * Handles the "wx" type only: a JSON-encoded SendWxRequest is parsed from the intent and passed to
 * WxSender; the "net" type and other types do nothing here.
 */
public class CheckFwdmsgByNetworkService extends Service {
    static Gson gson = new Gson();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or empty extras still returns START_REDELIVER_INTENT, so the system may
        // restart the service and deliver the last intent again.
        if (intent == null) return Service.START_REDELIVER_INTENT;
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.size() > 0) {
            String msgKey = intent.getStringExtra("msgKey");
            String toAddress = intent.getStringExtra("toAddress");
            String type = intent.getStringExtra("type");
            if (msgKey != null && msgKey.length() > 0) {

                AppLogger.info(getApplicationContext(), "start check fwdmsg " + msgKey + " toAddress" + toAddress + " by service.");
                if (type != null) {
                    if (!type.equals("net")) {
                        if (g.c(type)) {
                            if (type.equals("wx")) {
                                String wxRequestJson = intent.getStringExtra("wxRequestJson");
                                if (g.c(wxRequestJson)) {
                                    try {
                                        // Malformed JSON throws inside the try and is only logged,
                                        // so one bad request cannot stop the service.
                                        SendWxRequest request = gson.fromJson(wxRequestJson, SendWxRequest.class);
                                        WxSender.sendWx(getBaseContext(), request);
                                    } catch (Exception e) {
                                        AppLogger.error("", e);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
