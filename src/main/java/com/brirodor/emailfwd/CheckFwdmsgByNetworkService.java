package com.brirodor.emailfwd;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;

import app.service.SmsForwardDispatcher;

/**
 * Hands the "wx" and "netpush" check intents to SmsForwardDispatcher, which starts the timeout
 * check of that channel; other types do nothing here.
 */
public class CheckFwdmsgByNetworkService extends Service {
    static Gson gson = new Gson();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or empty extras still returns START_REDELIVER_INTENT, so the system may
        // restart the service and deliver the last intent again.
        if (intent == null) return Service.START_REDELIVER_INTENT;
        SmsForwardDispatcher.getInstance().handleIntent(intent, getBaseContext());
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
