package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;

public class SaveMoneyConfig {
    public static int getSaveMoneySeconds(Context context) {
        String seconds = SettingsStore.getInstance(context).getValue(context, "DB_SAVEMONEY_SECONDS");
        if (TextUtils2.isBlank(seconds)) {
            return 15;
        } else {
            return Integer.parseInt(seconds);
        }
    }

    public static void setSaveMoneySeconds(Context context, String seconds) {
        SettingsStore.getInstance(context).putValue(context, "DB_SAVEMONEY_SECONDS", seconds);

    }
}
