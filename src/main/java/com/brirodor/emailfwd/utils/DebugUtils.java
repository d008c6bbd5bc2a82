package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.emailfwd.db.SettingsStore;

/**
 * The debug switch: while on, AppLogger appends to the debug file ("DEBUG_FILE" in the settings
 * store). It expires a day after it was switched on.
 */
public final class DebugUtils {
    private static final long EXPIRE_MILLIS = 24L * 3600 * 1000;

    private DebugUtils() {
    }

    public static boolean isDebugOn(Context context) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getValue(context, "DEBUG_SWITCH"));
    }

    public static void setDebugSwitch(Context context, boolean on) {
        SettingsStore db = SettingsStore.getInstance(context);
        db.putValue(context, "DEBUG_SWITCH", Boolean.toString(on));
        db.putValue(context, "DEBUG_SWITCH_TIME", String.valueOf(System.currentTimeMillis()));
    }

    public static boolean isDebugExpired(Context context) {
        if (!isDebugOn(context)) {
            return false;
        }
        String time = SettingsStore.getInstance(context).getValue(context, "DEBUG_SWITCH_TIME");
        try {
            return time == null || System.currentTimeMillis() - Long.parseLong(time) > EXPIRE_MILLIS;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static String getDebugFile(Context context) {
        return SettingsStore.getInstance(context).getValue(context, "DEBUG_FILE");
    }

    public static void clearDebugFile(Context context) {
        SettingsStore.getInstance(context).removeValue(context, "DEBUG_FILE");
    }
}
