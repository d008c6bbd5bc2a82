package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.FwdNotifSettings;
import com.brirodor.base.utils.TextUtils2;

public class FwdNotifStore {

    private static Gson gson = new Gson();

    /**
     * Returns null when the value is blank or its JSON cannot be parsed.
     */
    public static FwdNotifSettings getFwdNotifSettings(Context context) {
        String str = SettingsStore.getInstance(context).getValue(context, "DB_FWD_NOTIF_SETTINGS");
        if (TextUtils2.isNotBlank(str)) {
            try {
                return gson.fromJson(str, FwdNotifSettings.class);
            } catch (Exception e) {
                AppLogger.logError("", e);
            }
        }
        return null;
    }

    public static void saveFwdNotifSettings(Context context, FwdNotifSettings settings){
        SettingsStore.getInstance(context).putValue(context, "DB_FWD_NOTIF_SETTINGS", gson.toJson(settings));
    }

    /**
     * Stores raw JSON without validation; getFwdNotifSettings yields null if it cannot be parsed.
     */
    public static void saveFwdNotifJson(Context context, String json){
        SettingsStore.getInstance(context).putValue(context, "DB_FWD_NOTIF_SETTINGS", json);
    }

}
