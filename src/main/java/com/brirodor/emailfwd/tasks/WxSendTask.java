package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.emailfwd.domain.FwdLog;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.WxForwarder;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

import app.service.UrlConstants;

/**
 * Posts one SendWxRequest to the service's WeChat endpoint. On an "ok" reply it marks the request
 * handled, drops it from the todo queue and records the forward; otherwise it stays queued.
 */
public class WxSendTask extends Thread {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private static Gson gson = new Gson();
    private final SendWxRequest request;
    private final Context context;

    public WxSendTask(Context context, SendWxRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            String result = httpClient.fetchTextWithBody(context, UrlConstants.getSmsWebServiceUrl(context) + "/wxSave", gson.toJson(request));
            if (result != null && result.trim().equalsIgnoreCase("ok")) {
                WxForwarder.markHandled(context, request);
                WxForwarder.removeTodo(context, request);
                FwdCounter.recordFwdByWx(context, FwdLog.getLog(request));
                AppLogger.info(context, "send wx mikey " + request.getSmsKey() + " to " + request.getWxNumber() + " ok");
            } else {
                AppLogger.info(context, "send wx mikey " + request.getSmsKey() + " failed, result=" + result);
            }
        } catch (Exception e) {
            AppLogger.error("send wx " + request.getSmsKey() + " failed", e);
        }
    }
}
