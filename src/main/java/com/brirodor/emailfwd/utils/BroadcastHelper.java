package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BroadcastHelper {

    public static boolean sendNetworkChanged(Context context) {
        return sendBroadcast(context, "com.example.wozhuan3.NETWORK_CHANGED");
    }

    public static boolean sendBroadcast(Context context, String action) {
        return sendBroadcastWithExtras(context, action, new HashMap());

    }

    public static boolean sendBroadcastWithExtra(Context context, String action, String value) {
        boolean dispatched = true;
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

            Intent intent = new Intent(action);
            // add data
            intent.putExtra(action, value);
            dispatched = localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logError("", e);
            dispatched = false;
        }
        return dispatched;

    }

    public static boolean sendBroadcastWithExtras(Context context, String action, Map params) {
        boolean dispatched = true;
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

            Intent intent = new Intent(action);
            // add data
            intent.putExtra(action, action);
            if (params != null) {
                Set keySet = params.keySet();
                for (Object key : keySet) {
                    String value = (String) params.get((String) key);
                    intent.putExtra((String) key, value);
                }
            }
            dispatched = localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logError("", e);
            dispatched = false;
        }
        return dispatched;

    }
}
