package com.brirodor.emailfwd.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import com.brirodor.base.utils.TextUtils2;

public class LanguageUtil {

    private static HashMap localeMap = new HashMap<String, Locale>(3) {{
        put("en", Locale.ENGLISH);
        put("ch", Locale.CHINESE);
    }};

    /**
     * 切换语言
     */
    public static void setLanguageAndRestart(Activity activity, String language, Class logonActivityClass) {
        //update configuration
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = null;
        if (TextUtils2.isBlank(language)) {
            locale = Locale.ENGLISH;
        } else {
            locale = resolveLocale(language);
        }
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        AppLogger.logDebug(activity,"设置的语言：" + language);
        //restart with the given activity
        Intent j = new Intent(activity, logonActivityClass);
        j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(j);
    }


    private static Locale resolveLocale(String language) {
        Locale retLocale = Locale.ENGLISH;
        if (isSupportedLanguage(language)) {
            retLocale = (Locale) localeMap.get(language);
        } else {
            Locale locale = Locale.getDefault();
            Set keySet = localeMap.keySet();

            Iterator iterator = keySet.iterator();
            boolean found = false;
            while (iterator.hasNext()) {
                String l = (String) iterator.next();
                Locale testLocale = (Locale) localeMap.get(l);
                if (TextUtils.equals(testLocale.getLanguage(), locale.getLanguage())) {
                    retLocale = locale;
                    found = true;
                    break;
                }
            }
            if (!found) {
                retLocale = Locale.ENGLISH;
            }
        }
        return retLocale;
    }

    private static boolean isSupportedLanguage(String language) {
        return localeMap.containsKey(language);
    }
}
