package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;


public class LowBatteryFwd {
    private static Gson gson = new Gson();

    public static IncludeTargetsBean loadLowBatteryTargets(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        String targetsInJson = store.getValue(context, "DB_LOW_BATTERY_FWD_TARGETS");
        if (TextUtils2.isNotBlank(targetsInJson)) {
            // A missing or blank setting returns null, so callers must handle a null result.
            return gson.fromJson(targetsInJson, IncludeTargetsBean.class);
        } else {
            return null;
        }
    }


    public static void saveFwdTargets(Context context, String smsTo, String emailTo) {
        IncludeTargetsBean targets = loadLowBatteryTargets(context);
        if (targets == null) {
            targets = new IncludeTargetsBean();
        }
        // A blank argument leaves the stored target and its flag as they were; this method never
        // switches a target off.
        if (smsTo != null && TextUtils2.isNotBlank(smsTo)) {
            targets.setFwdToSMS(true);
            targets.setFwdToSMSTargets(smsTo);
        }
        if (emailTo != null && TextUtils2.isNotBlank(emailTo)) {
            targets.setFwdToEmail(true);
            targets.setFwdToEmailTargets(emailTo);
        }
        // The bean is saved even when neither argument applied, so the first call stores a default
        // bean.
        saveLowBatteryTargets(context, targets);
    }

    public static void saveLowBatteryTargets(Context context, IncludeTargetsBean targets) {
        SettingsStore store = SettingsStore.getInstance(context);
        store.putValue(context, "DB_LOW_BATTERY_FWD_TARGETS", gson.toJson(targets));
    }
}
