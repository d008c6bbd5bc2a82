/*
 * Holds forwarding-content settings (a custom suffix and three include flags) parsed from JSON by
 * a shared Gson instance. getInstance returns the parsed object. toDesc uses parsing only as a
 * check and hands back the input text.
 */
package com.brirodor.emailfwd.domain;

import android.content.Context;

import com.google.gson.Gson;

public final class FwdContentSettingsRule {
    private boolean useCustomSuffix;
    private String customSuffix;
    private boolean includeSourcePhoneNumber;
    private boolean includeSourceContactName;
    private boolean includeLocalPhoneNumber;

    /**
     * Gson skips this field because it is static; JSON keys that are absent leave the booleans
     * false and customSuffix null.
     */
    private static Gson gson = new Gson();

    public static FwdContentSettingsRule getInstance(String rule) {
        // Returns null when rule is null; invalid JSON makes Gson throw JsonSyntaxException rather
        // than return null.
        return gson.fromJson(rule, FwdContentSettingsRule.class);
    }

    public static String toDesc(Context context, String setting) {
        FwdContentSettingsRule rule = gson.fromJson(setting, FwdContentSettingsRule.class);
        if (rule != null) {
            // The original string is returned unchanged, not a rebuilt description, and the
            // context argument is never read.
            return setting;
        }
        // 不符合要求的
        return null;
    }

    public String getCustomSuffix() {
        return customSuffix;
    }

    public boolean isIncludeLocalPhoneNumber() {
        return includeLocalPhoneNumber;
    }

    public boolean isIncludeSourceContactName() {
        return includeSourceContactName;
    }

    public boolean isIncludeSourcePhoneNumber() {
        return includeSourcePhoneNumber;
    }

    public boolean isUseCustomSuffix() {
        return useCustomSuffix;
    }

    public void setCustomSuffix(String customSuffix) {
        this.customSuffix = customSuffix;
    }

    public void setIncludeLocalPhoneNumber(boolean includeLocalPhoneNumber) {
        this.includeLocalPhoneNumber = includeLocalPhoneNumber;
    }

    public void setIncludeSourceContactName(boolean includeSourceContactName) {
        this.includeSourceContactName = includeSourceContactName;
    }

    public void setIncludeSourcePhoneNumber(boolean includeSourcePhoneNumber) {
        this.includeSourcePhoneNumber = includeSourcePhoneNumber;
    }

    public void setUseCustomSuffix(boolean useCustomSuffix) {
        this.useCustomSuffix = useCustomSuffix;
    }
}
