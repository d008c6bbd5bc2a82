/*
 * Stores the targets for low-battery notices as JSON in the settings store and decides on each
 * battery update whether to send one. onBatteryChanged checks the switch, the unplugged state, a
 * percentage threshold and the minimum gap since the last notice. It then builds a MsgFwdRequest
 * and broadcasts it as JSON for other parts of the app to forward. Missing or unparseable settings
 * fall back to defaults: 15 percent, 10 minutes and a last-send time of 0.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;
import com.brirodor.emailfwd.domain.MsgFwdRequest;


public class LowBatteryFwd {
    private static Gson gson = new Gson();

    public static IncludeTargetsBean loadLowBatteryTargets(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        String targetsInJson = store.getValue(context, "DB_LOW_BATTERY_FWD_TARGETS");
        if (TextUtils2.isNotBlank(targetsInJson)) {
            // Returns null when nothing is stored, which onBatteryChanged takes as no targets
            // configured.
            return gson.fromJson(targetsInJson, IncludeTargetsBean.class);
        } else {
            return null;
        }
    }


    public static void saveFwdTargets(Context context, String smsTo, String emailTo) {
        // Existing targets are loaded first, so a blank argument leaves that channel's previous
        // setting as it was, and setting one channel never switches the other off.
        IncludeTargetsBean targets = loadLowBatteryTargets(context);
        if (targets == null) {
            targets = new IncludeTargetsBean();
        }
        if (smsTo != null && TextUtils2.isNotBlank(smsTo)) {
            targets.setFwdToSMS(true);
            targets.setFwdToSMSTargets(smsTo);
        }
        if (emailTo != null && TextUtils2.isNotBlank(emailTo)) {
            targets.setFwdToEmail(true);
            targets.setFwdToEmailTargets(emailTo);
        }
        saveLowBatteryTargets(context, targets);
    }

    public static void saveLowBatteryTargets(Context context, IncludeTargetsBean targets) {
        SettingsStore store = SettingsStore.getInstance(context);
        store.putValue(context, "DB_LOW_BATTERY_FWD_TARGETS", gson.toJson(targets));
    }

    /**
     * Called with each battery broadcast (ACTION_BATTERY_CHANGED, heard by LanrenGoingService).
     * When the switch is on, the device is not charging and the level is at or below
     * DB_LOW_BATTERY_RATE, a notice goes to the stored targets, at most once per
     * DB_LOW_BATTERY_INTERVAL minutes.
     */
    public static void onBatteryChanged(Context context, Intent intent) {
        SettingsStore store = SettingsStore.getInstance(context);
        // parseBoolean gives false for a missing value, so the feature stays off until the switch
        // is stored as "true".
        if (!Boolean.parseBoolean(store.getValue(context, "LOW_BATTERY_FWD_SWITCH"))) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // EXTRA_PLUGGED is nonzero for any power source, so a charging device is skipped; a
        // missing level (-1) or a scale of zero or less also ends the check.
        if (level < 0 || scale <= 0 || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            return;
        }
        // Integer division: level 7 on scale 50 gives 14, which is at or below the default of 15
        // and so continues.
        int percent = level * 100 / scale;
        int rate = parseInt(store.getValue(context, "DB_LOW_BATTERY_RATE"), 15);
        if (percent > rate) {
            return;
        }
        long now = System.currentTimeMillis();
        // The default of 10 minutes becomes 600,000 ms; the final 1000L factor makes the product a
        // long.
        long interval = parseInt(store.getValue(context, "DB_LOW_BATTERY_INTERVAL"), 10) * 60 * 1000L;
        long last = parseLong(store.getValue(context, "DB_LOW_BATTERY_LAST_FWD_TIME"));
        // With no stored time, last is 0, so the first notice passes this check.
        if (now - last < interval) {
            return;
        }
        IncludeTargetsBean targets = loadLowBatteryTargets(context);
        if (targets == null) {
            return;
        }
        // The time is saved before the broadcast, so the interval restarts even if delivery later
        // fails.
        store.putValue(context, "DB_LOW_BATTERY_LAST_FWD_TIME", String.valueOf(now));
        String name = store.getValue(context, "DB_LOW_BATTERY_NAME");
        MsgFwdRequest req = new MsgFwdRequest();
        req.setType(MsgFwdRequest.MSG_TYPE_LOWBATTERY);
        // A blank stored name falls back to the device model.
        req.setFrom(TextUtils2.isNotBlank(name) ? name : android.os.Build.MODEL);
        req.setRecvTime(now);
        req.setContent(req.getFrom() + " " + context.getString(R.string.fwd_batterylow) + ": " + percent + "%");
        req.setTarget(targets);
        AppLogger.info(context, "forward low battery " + percent);
        BroadcastHelper.sendBroadcastWithExtra(context, "com.example.wozhuan3.SO_CHANGED_NOTIF", gson.toJson(req));
    }

    /**
     * Null or non-numeric input returns the default, since trim on null throws and is caught.
     */
    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

