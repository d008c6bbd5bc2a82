package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.emailfwd.domain.FwdLog;
import com.syvotec.wozhuan3.common.domain.SendWebRequest;

import app.service.UrlConstants;

/**
 * Sends web-inbox requests: to the service's web inbox of the signed-in user, or to the user's own
 * URL when that is enabled (licensed only). A request is queued under FWD_WEB_TODOS before its
 * first send; an "ok" reply marks the message sent on the web and removes it from the queue.
 */
public class WebSendUtils {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private static Gson gson = new Gson();

    /**
     * Skips a message already sent on the web; otherwise queues it (unless it comes from the queue)
     * and sends it.
     */
    public static void sendIfNotSent(Context context, SendWebRequest sms, boolean fromTodo, boolean commitRemove) {
        if (WebForwardUtils.hasWebStatus(context, WebForwardUtils.getSmsKey(sms))) {
            return;
        }
        if (!fromTodo) {
            WebForwardUtils.addWebTodo(context, sms);
        }
        sendToWeb(context, sms, commitRemove);
    }

    /**
     * Posts the request now. With commitRemove the queued copy is removed on success; without it
     * the copy stays until the next retry finds the message sent and drops it.
     */
    public static void sendToWeb(Context context, SendWebRequest sms, boolean commitRemove) {
        String smsKey = WebForwardUtils.getSmsKey(sms);
        if (WebForwardUtils.hasWebStatus(context, smsKey)) {
            WebForwardUtils.removeWebTodo(context, sms);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.debug(context, "not online now, web request " + smsKey + " stays queued");
            return;
        }
        String url;
        if (WebForwardUtils.isCustomUrlEnabled(context)) {
            url = WebForwardUtils.getWebCustomUrl(context);
        } else if (WebForwardUtils.hasWebCredentials(context)) {
            url = UrlConstants.getSmsWebServiceUrl(context) + "/webSave";
        } else {
            AppLogger.info(context, "web forward needs a registered user, " + smsKey + " stays queued");
            return;
        }
        sms.setSmsFwdwebTime(System.currentTimeMillis());
        try {
            String result = httpClient.fetchTextWithBody(context, url, gson.toJson(sms));
            if (result != null && result.trim().equalsIgnoreCase("ok")) {
                StatusStore.markStatus(context, StatusType.WEB, smsKey);
                if (commitRemove) {
                    WebForwardUtils.removeWebTodo(context, sms);
                }
                FwdCounter.recordFwdByWeb(context, FwdLog.getLog(sms));
                AppLogger.info(context, "send web " + smsKey + " ok");
            } else {
                AppLogger.info(context, "send web " + smsKey + " failed, result=" + result);
            }
        } catch (Exception e) {
            AppLogger.error("send web " + smsKey + " failed", e);
        }
    }
}
