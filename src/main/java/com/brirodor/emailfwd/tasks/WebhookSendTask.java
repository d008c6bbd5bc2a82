package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brirodor.emailfwd.domain.FwdLog;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.WebhookUtils;
import com.syvotec.wozhuan3.common.domain.WebhookTask;

/**
 * Posts one webhook task as a text message to the URL the user entered, in the format of its type
 * (DingTalk and WeCom: msgtype/text/content; Feishu: msg_type/content/text; Slack: text). A reply
 * with code 0 (errcode, code or StatusCode; "ok" for Slack) marks it sent and drops it from the
 * todo queue.
 */
public class WebhookSendTask extends Thread {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private static Gson gson = new Gson();
    private final WebhookTask task;
    private final Context context;

    public WebhookSendTask(Context context, WebhookTask task) {
        this.context = context;
        this.task = task;
    }

    private String buildBody() {
        JsonObject body = new JsonObject();
        JsonObject text = new JsonObject();
        switch (task.getType()) {
            case WebhookTask.TYPE_FEISHU:
                body.addProperty("msg_type", "text");
                text.addProperty("text", task.getMessageContent());
                body.add("content", text);
                break;
            case WebhookTask.TYPE_SLACK:
                body.addProperty("text", task.getMessageContent());
                break;
            default:
                // DingTalk and WeCom robots take the same text message.
                body.addProperty("msgtype", "text");
                text.addProperty("content", task.getMessageContent());
                body.add("text", text);
        }
        return gson.toJson(body);
    }

    private boolean isAccepted(String result) {
        if (result == null) {
            return false;
        }
        if (task.getType() == WebhookTask.TYPE_SLACK) {
            return result.trim().equalsIgnoreCase("ok");
        }
        try {
            JsonObject reply = JsonParser.parseString(result).getAsJsonObject();
            for (String name : new String[]{"errcode", "code", "StatusCode"}) {
                if (reply.has(name)) {
                    return reply.get(name).getAsInt() == 0;
                }
            }
        } catch (Exception e) {
            AppLogger.debug("webhook reply is not json:" + result);
        }
        return false;
    }

    @Override
    public void run() {
        try {
            String result = httpClient.fetchTextWithBody(context, task.getWebhookUrl(), buildBody());
            if (isAccepted(result)) {
                WebhookUtils.markWebhookSent(context, task);
                WebhookUtils.removeWebhookTodo(context, task);
                FwdCounter.recordFwdByWebhook(context, FwdLog.getLog(task, task.getWebhookUrl()));
                AppLogger.info(context, "send webhook " + task.getKey() + " ok");
            } else {
                AppLogger.info(context, "send webhook " + task.getKey() + " failed, result=" + result);
            }
        } catch (Exception e) {
            AppLogger.error("send webhook " + task.getKey() + " failed", e);
        }
    }
}
