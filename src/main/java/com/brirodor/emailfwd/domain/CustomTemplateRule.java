/*
 * Wraps a single template string read from JSON through a shared Gson instance; the KEY_ constants
 * are brace-delimited placeholder tokens.
 */
package com.brirodor.emailfwd.domain;

import android.content.Context;

import com.google.gson.Gson;

public class CustomTemplateRule {
    public final static String KEY_PHONENUMBER = "{phoneNumber}";
    public final static String KEY_CONTENT = "{SMSContent}";
    public final static String KEY_CONTACTNAME = "{contactName}";
    public final static String KEY_RECVDATETIME = "{recvDateTime}";
    private static Gson gson = new Gson();
    private String template;

    public static String toDesc(Context context, String template) {
        // A null argument gives a null rule and so a null result, while text Gson cannot parse
        // throws JsonSyntaxException instead. The context argument is not used.
        CustomTemplateRule rule = gson.fromJson(template, CustomTemplateRule.class);
        if (rule != null) {
            return rule.getTemplate();
        }
        // 不符合要求的
        return null;
    }



    /**
     * @return the template
     */
    public String getTemplate() {
        return template;
    }

    /**
     * @param template
     *            the template to set
     */
    public void setTemplate(String template) {
        this.template = template;
    }

}
