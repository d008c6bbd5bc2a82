package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;

public class IncludeOwnerSettings {

    /**
     * Off unless a stored non-blank value parses as "true", case-insensitive.
     */
    public static boolean isIncludeOwnerOn(Context context) {
        String str = SettingsStore.getInstance(context).getValue(context, "DB_FWD_INCLUDEOWNER_SWITCH");
        return TextUtils2.isNotBlank(str) &&Boolean.parseBoolean(str);
    }

    public static void setIncludeOwnerOn(Context context, boolean isOn) {
        SettingsStore.getInstance(context).putValue(context, "DB_FWD_INCLUDEOWNER_SWITCH", String.valueOf(isOn));

    }
}
