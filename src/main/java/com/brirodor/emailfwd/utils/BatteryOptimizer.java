package com.brirodor.emailfwd.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;

public class BatteryOptimizer {
    public static void requestIgnoreBatteryOptimization(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            PowerManager pMgr = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (!pMgr.isIgnoringBatteryOptimizations(packageName)) {
                DialogUtils.showConfirmDialogByResId(activity, R.string.prompt, R.string.confirm_ignore_battery_optimization, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        if (which == 0) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + packageName));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    }
                });
            }
        } catch (Exception ignore) {
        }
    }

    public static boolean isIgnoringBatteryOptimizations2(Context context) {
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(packageName);
    }

}
