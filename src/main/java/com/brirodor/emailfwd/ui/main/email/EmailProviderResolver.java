/*
 * Maps an email address to the text offered for automatic fetching and the protocol to use.
 * Addresses ending in the Gmail domain get OAuth Gmail, ten other listed domains get IMAP, and any
 * other address gets the unsupported-provider text with an empty protocol. Every path returns a
 * two-element array: the display text first, then the protocol name. Callers reach it through the
 * shared instance.
 */
package com.brirodor.emailfwd.ui.main.email;

import android.content.Context;

import com.brirodor.emailfwd.R;

/**
 * 邮箱服务提供者选项
 */
public class EmailProviderResolver {
    /**
     * Created eagerly when the class loads; the class keeps no state, so the one instance can be
     * shared by every caller.
     */
    private static EmailProviderResolver instance = new EmailProviderResolver();

    public static EmailProviderResolver getInstance() {
        return instance;
    }

    /**
     * 获取Gmail选项
     */
    private String[] getGmailOptions(Context context, String email) {
        // The auto_fetch_start template receives the protocol label first and the address second.
        String option = String.format(context.getString(R.string.auto_fetch_start), "OAuth Gmail", email);
        return new String[] {option, "OAuth Gmail"};
    }

    /**
     * 获取IMAP选项
     */
    private String[] getImapOptions(Context context, String email) {
        String option = String.format(context.getString(R.string.auto_fetch_start), "IMAP", email);
        return new String[] {option, "IMAP"};
    }

    /**
     * 根据邮箱返回选项
     */
    public String[] resolveOptions(Context context, String email) {
        if (email.toLowerCase().trim().endsWith("@yandex.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@gmail.com")) {
            return getGmailOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@outlook.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@live.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@hotmail.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@icloud.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@aliyun.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@139.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@sina.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@qq.com")) {
            return getImapOptions(context, email);
        }
        if (email.toLowerCase().trim().endsWith("@163.com")) {
            return getImapOptions(context, email);
        }
        // An empty protocol string marks that no listed domain matched.
        return new String[]{context.getString(R.string.unsupported_provider), ""};
    }

}
