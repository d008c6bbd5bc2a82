/*
 * Tracks whether an incoming message has already been handled. It uses entries in SettingsStore
 * maps keyed by the message's keys, plus a short-window duplicate check in RecentMessageFilter.
 * markProcessed writes the processed flag and clears the in-progress entry, and isProcessed reads
 * that flag and falls back to the recent-message check. dispatchMessage removes the message's
 * processed and buffer entries, then passes the message to WebForwardUtils, WxForwarder,
 * EmailSender and FwdByNetPushUtils. dispatchMessage and isProcessed share the context captured by
 * getInstance.
 */
package com.brirodor.emailfwd.db;

import android.content.Context;

import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.FwdByNetPushUtils;
import com.brirodor.emailfwd.utils.RecentMessageFilter;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.brirodor.emailfwd.utils.WxForwarder;

public class MessageProcessor {


    private static DatabaseManager dbHelper;
    private static SettingsStore settings;
    /**
     * Replaced on every getInstance call that has a non-null context, so later calls use the most
     * recent context.
     */
    private static Context appContext = null;
    private static MessageProcessor instance = null;

    private MessageProcessor() {
        dbHelper = DatabaseManager.getInstance(appContext);
        settings = SettingsStore.getInstance(appContext);
    }

    /**
     * Returns null if no non-null context has ever been passed.
     */
    public static MessageProcessor getInstance(Context context) {
        if (context != null) {
            appContext = context;
            if (instance == null) {
                instance = new MessageProcessor();
            }
        }

        return instance;
    }


    public void dispatchMessage(MessageIn message) {

        // 清理数据
        SettingsStore.getInstance(appContext).removeMapEntry(appContext, "MSG_PROCESSED_MAP", message.getKey());

        // This entry is keyed by getKey2, not getKey. Each removal rewrites the whole JSON map
        // stored under its key.
        SettingsStore.getInstance(appContext).removeMapEntry(appContext, "DB_TODAY_SMS_BUFFER_MAP", message.getKey2());

        // 标记已处理Web转发
        WebForwardUtils.markWebSent(appContext, message);


        // 转发到微信，清除状态
        WxForwarder.clearStatus(appContext, message);


        // 标记邮件已处理
        EmailSender.recordEmailStatus(appContext, message);

        // 报告其他目标状态
        FwdByNetPushUtils.reportTargetStatuses(appContext, message);

    }

    /**
     * 如果消息处理过了
     *
     * @return
     */
    public boolean isProcessed(MessageIn message) {
        boolean hasReceived = false;
        String receivedTime = SettingsStore.getInstance(appContext).getMapEntry(appContext, "MSG_PROCESSED_MAP", message.getKey());
        // Only the text "true", in any letter case, counts as processed. Any other stored value,
        // or none at all, falls through to the duplicate check.
        if (receivedTime != null && Boolean.parseBoolean(receivedTime)) {
            hasReceived = true;
        }

        // 如果尚未收到，再看短时间重复接收的情况
        if (!hasReceived) {
            if (RecentMessageFilter.isDuplicate(appContext, message)) {
                AppLogger.log(appContext, "message " + message.getFromAddress() + "," + message.getBody() + " already processed currentMin.");
                hasReceived = true;
            }
        }
        return hasReceived;
    }

    /**
     * 标记消息已处理
     *
     * @param context
     * @param message
     */
    public void markProcessed(Context context, MessageIn message) {
        // 记下本次短信的接收
        RecentMessageFilter.recordReceived(context, message);
        // Stores the string "true" that isProcessed parses. Once dispatchMessage removes this
        // entry, the same key is caught only by RecentMessageFilter.
        SettingsStore.getInstance(context).putMapEntry(context, "MSG_PROCESSED_MAP", message.getKey(), "true");
        SettingsStore.getInstance(context).removeMapEntry(context, "MSG_PROCESSING_MAP", message.getKey());
    }
}
