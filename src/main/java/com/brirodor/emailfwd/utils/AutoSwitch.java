package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.emailfwd.db.SettingsStore;

public final class AutoSwitch {


    /**
     * Only a stored "true" turns it on; a missing value means off.
     */
    public static boolean isAutoSwitchOn(Context context){
        String str =  SettingsStore.getInstance(context).getValue(context, "autoswitch");
        return str != null && Boolean.parseBoolean(str);
    }

    public static boolean setAutoSwitch(boolean autoSwitchOn, Context context){
        SettingsStore.getInstance(context).putValue(context, "autoswitch", Boolean.toString(autoSwitchOn));
        return true;
    }
}
