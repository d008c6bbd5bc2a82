package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.emailfwd.db.SettingsStore;

public class LockSettings {
    public static String getLockEmail(Context context) {
        return SettingsStore.getInstance(context).
                getMapEntry(context, "DB_LOCK_SETTINGS_MAP", "email");

    }

    public static String getLockPassword(Context context) {
        return SettingsStore.getInstance(context).
                getMapEntry(context, "DB_LOCK_SETTINGS_MAP", "passwd");
    }
    public static String getLockPhone(Context context) {
        return SettingsStore.getInstance(context).
                getMapEntry(context, "DB_LOCK_SETTINGS_MAP", "phone");
    }

    public static boolean isLockEnabled(Context context) {
        String configVal = SettingsStore.getInstance(context).getValue(context, "DB_LOCK_SWITCH");
        if (configVal != null && configVal.equals("true"))
            return true;
        else
            return false;

    }

    public static boolean checkLockPassword(Context context, String candidate) {
        String right = getLockPassword(context);
        return right.equals(candidate);
    }
}
