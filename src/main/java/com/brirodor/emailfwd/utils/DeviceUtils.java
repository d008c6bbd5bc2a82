/*
 * Persists a login flag in the settings store as the text of a boolean under one key, and reads it
 * back.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.emailfwd.db.SettingsStore;

public final class DeviceUtils {

    public static boolean isLoggedIn(Context context) {
        SettingsStore db = SettingsStore.getInstance(context);
        String s = db.getValue(context, "DB_LOGIN_STATE");
        // A missing value counts as logged out, and so does any text other than exactly "true".
        if (s != null) {
            return s.equals("true");
        }
        return false;
    }

    public static void setLoggedIn(Context context, boolean b) {
        SettingsStore db = SettingsStore.getInstance(context);
        db.putValue(context, "DB_LOGIN_STATE", String.valueOf(b));
    }

}
