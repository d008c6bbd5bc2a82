package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.tasks.WebhookSendTask;
import com.syvotec.wozhuan3.common.domain.WebhookTask;

import text.AesHelper;
import com.brirodor.emailfwd.utils.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebhookUtils {
    private static String SEPARATOR = "---";
    private static Object LOCK = new Object();

    /**
     * Runs on the caller's thread; when offline it returns and nothing is removed from the queue.
     */
    private static void sendWebhookNow(Context context, WebhookTask webhookTask) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.debug(context, "not online now,fwd webhook mi" + webhookTask.getKey() + " abort");
            return;
        }

        WebhookSendTask task = new WebhookSendTask(context, webhookTask);
        task.run();
    }

    private static void sendOrQueueWebhook(Context context, WebhookTask task, boolean isFromTodo) {
        if (task == null) return;
        // Tasks being retried are already in the list, so only new tasks are queued, and always
        // before the send attempt.
        if (!isFromTodo) {
            queueWebhookTask(context, task);
        }
        sendWebhookNow(context, task);
    }

    /** Sends the queued webhooks again; those already sent are dropped from the queue. */
    public static void retryTodoWebhooks(Context context) {
        String todos = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
        // A blank or missing store means there is nothing to retry.
        if (TextUtils2.isBlank(todos)) return;
        List<WebhookTask> tasks = JsonConverters.jsonToWebhookTasks(todos);
        // Each removal rewrites the store, while the loop continues over the list decoded above.
        for (WebhookTask task : tasks) {
            if (isWebhookTaskSent(context, task)) {
                removeWebhookTodo(context, task);
            } else {
                sendOrQueueWebhook(context, task, true);
            }
        }
    }

    /**
     * The index lets one message track several webhooks; for example, key "k1" with index 2 checks
     * "k1:2".
     */
    public static boolean isWebhookSentByKey(Context context, String key, int webhookIdx) {
        return StatusStore.hasStatus(context, StatusType.WEBHOOK, key + ":" + webhookIdx);
    }

    public static boolean isWebhookTaskSent(Context context, WebhookTask webhookTask) {
        try {
            // Digest of key and URL together, so the same message sent to two URLs gets two
            // separate marks.
            String s = HashUtils.digestHex(webhookTask.getKey() + webhookTask.getWebhookUrl());

            return StatusStore.hasStatus(context, StatusType.WEBHOOK, s);
        } catch (Exception e) {
            // Any digest or store error counts as not sent, so the task may be queued or sent
            // again.
            return false;
        }
    }

    private static void queueWebhookTask(Context context, WebhookTask webhookTask) {
        // Tasks already marked sent are not queued again.
        if (isWebhookTaskSent(context, webhookTask)) return;
        String todos = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
        List<WebhookTask> webhookReqTodos = new ArrayList<>();

        if (TextUtils2.isNotBlank(todos)) {
            webhookReqTodos = JsonConverters.jsonToWebhookTasks(todos);
        }
        // firstTryTime is set only when the task is new to the list.
        if (!webhookReqTodos.contains(webhookTask)) {
            webhookTask.setFirstTryTime(System.currentTimeMillis());
            webhookReqTodos.add(webhookTask);
        }
        String value = JsonConverters.webhookTasksToJson(webhookReqTodos);
        SettingsStore.getInstance(context).putValue(context, "DB_WEBHOOK_TODO_REQS", value);
    }

    public static void sendWebhook(Context context, MessageIn msgIn, String url, Rule fwdRule, int webhookIdx) {
        // A null message or blank URL aborts before anything is built.
        if (msgIn == null || TextUtils2.isBlank(url)) {
            AppLogger.debug(context, "invalid webhookUrl params " + url);
            return;
        }
        if (!AppUtils.isFullChannel(context)) {
            AppLogger.debug(context, "not ent user , fwd webhook abort");
            return;
        }
        WebhookTask webHookTask = new WebhookTask();
        String recvTime = DateTimeUtils.formatFullDateTime(context, msgIn.getRecvDate());
        // Content is the forwarded text plus "---" and the formatted receive date.
        webHookTask.setMessageContent(SmsForwardUtils.buildForwardContent(context, msgIn.getBody(),
                msgIn.getFromAddress(), fwdRule, msgIn) + SEPARATOR + recvTime);
        webHookTask.setWebhookUrl(url);
        // Task id and key both come from the message key, which the sent marks are built on.
        webHookTask.setTaskId(msgIn.getKey());
        webHookTask.setDeviceId(App.getDeviceId(context));
        webHookTask.setKey(msgIn.getKey());
        if (webHookTask.getOtherProps() == null) {
            webHookTask.setOtherProps(new HashMap<>());
        }
        webHookTask.getOtherProps().put("from", msgIn.getFromAddress());
        // Puts the current millis under prop x, encrypted with AesHelper and then Base64 encoded.
        webHookTask.getOtherProps().put("x", Base64Util.encodeBase64(AesHelper.crypt(String.valueOf(System.currentTimeMillis()), "WEBHOOK_KEY_PLACEHOLDER")));
        String userEmail = AppUtils.getUserEmail(context);
        if (TextUtils2.isNotBlank(userEmail)) {
            webHookTask.getOtherProps().put("email", userEmail);
        }
        // fromEn records whether the app is on the pro channel, as a "true" or "false" string.
        webHookTask.getOtherProps().put("fromEn", String.valueOf(AppUtils.isProChannel(context)));
        if (fwdRule != null) {
            webHookTask.getOtherProps().put("ruleName", fwdRule.getDescription());
        }
        // The webhook index is stored as type, which markWebhookSent uses for its "key:index"
        // mark.
        webHookTask.setType(webhookIdx);
        sendOrQueueWebhook(context, webHookTask, false);
    }

    public static void markWebhookSent(Context context, WebhookTask webhookTask) {
        // mark sent
        try {
            // If the digest throws, neither mark is written and the error is logged.
            String s = HashUtils.digestHex(webhookTask.getKey() + webhookTask.getWebhookUrl());
            StatusStore.setStatus(context, StatusType.WEBHOOK, s, true);
            StatusStore.setStatus(context, StatusType.WEBHOOK, webhookTask.getKey() + ":" + webhookTask.getType(), true);
        } catch (Exception ex) {
            AppLogger.error("", ex);
        }
    }

    public static void removeWebhookTodo(Context context, WebhookTask webhookTask) {
        try {
            String todos = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
            List<WebhookTask> webhookTaskList = new ArrayList<>();
            boolean removed = false;
            if (todos != null) {
                webhookTaskList = JsonConverters.jsonToWebhookTasks(todos);
                if (webhookTaskList != null && webhookTaskList.size() > 0) {
                    // remove uses WebhookTask.equals and drops only the first match.
                    removed = webhookTaskList.remove(webhookTask);
                }
            }
            // The store is rewritten only when a task was removed; any exception in this method is
            // caught and ignored.
            if (removed) {
                String value = JsonConverters.webhookTasksToJson(webhookTaskList);
                SettingsStore.getInstance(context).putValue(context, "DB_WEBHOOK_TODO_REQS", value);
            }
        } catch (Exception ex) {
        }
    }
}
