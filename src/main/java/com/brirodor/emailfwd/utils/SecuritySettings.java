/*
 * Reads and writes the forwarding security options as entries of one SettingsStore map: two
 * switches, a count, an email and a phone, plus per-month flags. Switch and flag entries count as
 * set only when they hold the exact string true. The close and notify flags use keys built from
 * FwdCounter's month key, so each month starts without them.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;

public class SecuritySettings {
    public static boolean isAutoControlOn(Context context) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "autoControlSwitch");
        return "true".equals(str);

    }

    public static boolean isNotifySwitchOn(Context context) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "notifySwitch");
        return "true".equals(str);
    }

    /**
     * Returns 0 when the entry is missing, blank or not a valid integer.
     */
    public static int getSecurityCount(Context context) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "count");
        try {
            if (TextUtils2.isNotBlank(str)) {
                return Integer.parseInt(str);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static String getSecurityEmail(Context context) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "email");
        return str;
    }

    public static String getSecurityPhone(Context context) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "phone");
        return str;
    }

    /**
     * Writes all five entries one at a time, storing the switches and the count in their string
     * forms.
     */
    public static void saveSecuritySettings(Context context, int count, String email, String phone, boolean autoControlSwitch, boolean notifySwitch) {
        SettingsStore.getInstance(context).putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "autoControlSwitch", String.valueOf(autoControlSwitch));
        SettingsStore.getInstance(context).putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "email", email);
        SettingsStore.getInstance(context).putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "phone", phone);
        SettingsStore.getInstance(context).putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "count", String.valueOf(count));
        SettingsStore.getInstance(context).putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "notifySwitch", String.valueOf(notifySwitch));
    }

    /**
     * The key is close_ followed by the current month key, so a flag set in one month is not seen
     * in the next.
     */
    public static boolean isClosedForCurrentVersion(Context context) {
        String version = FwdCounter.getMonthKey();
        String str = SettingsStore.getInstance(context).getMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "close_" + version);
        return "true".equals(str);
    }

    /**
     * Sets the flag that isClosedForCurrentVersion reads, for the current month key only.
     */
    public static void markClosedForCurrentVersion(Context context) {
        String version = FwdCounter.getMonthKey();
        SettingsStore.getInstance(context).putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "close_" + version, "true");
    }

    /**
     * The key is notify_ followed by the current month key, so a new month reads as not yet
     * notified.
     */
    public static boolean isNotifyForCurrentVersion(Context context) {
        String version = FwdCounter.getMonthKey();
        String str = SettingsStore.getInstance(context).getMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "notify_" + version);
        return "true".equals(str);
    }

    /**
     * Sets the flag that isNotifyForCurrentVersion reads, for the current month key only.
     */
    public static void markNotifiedForCurrentVersion(Context context) {
        String version = FwdCounter.getMonthKey();
        SettingsStore.getInstance(context).putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "notify_" + version, "true");
    }
}
