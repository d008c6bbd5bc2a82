package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.emailfwd.domain.FwdLog;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.FwdStatusUpdater;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;

import app.service.UrlConstants;

/**
 * Posts one Telegram bot task (the service's "WzBot" sends it to the usernames). On an "ok" reply
 * it marks the task sent, drops it from the todo queue and records the forward.
 */
public class TelegramSendTask extends Thread {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private static Gson gson = new Gson();
    private final WzBotTasks task;
    private final Context context;

    public TelegramSendTask(Context context, WzBotTasks task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            String result = httpClient.fetchTextWithBody(context, UrlConstants.getSmsWebServiceUrl(context) + "/wzbot", gson.toJson(task));
            if (result != null && result.trim().equalsIgnoreCase("ok")) {
                FwdStatusUpdater.markTelebotSent(context, task);
                FwdStatusUpdater.removeFromTodoQueue(context, task);
                FwdCounter.recordFwdByWzBot(context, FwdLog.getLog(task, task.getTargetUsernames()));
                AppLogger.info(context, "send telebot " + task.getKey() + " to " + task.getTargetUsernames() + " ok");
            } else {
                AppLogger.info(context, "send telebot " + task.getKey() + " failed, result=" + result);
            }
        } catch (Exception e) {
            AppLogger.error("send telebot " + task.getKey() + " failed", e);
        }
    }
}
