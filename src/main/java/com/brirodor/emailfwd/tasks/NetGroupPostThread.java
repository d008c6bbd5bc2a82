package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.syvotec.wozhuan3.common.domain.IFaceResponse;
import com.syvotec.wozhuan3.common.domain.NetGroupRequest;
import com.syvotec.wozhuan3.common.domain.NetGroupResponse;

import app.service.UrlConstants;

/**
 * Sends one net group request on its own thread. The server reply arrives wrapped in an
 * IFaceResponse whose message field holds the NetGroupResponse as JSON.
 */
public class NetGroupPostThread extends Thread {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private final NetGroupRequest request;
    private static Object lock = new Object();
    private Context context;
    private static Gson gson = new Gson();

    public NetGroupPostThread(Context context, NetGroupRequest request) {
        this.context = context;
        this.request = request;
    }

    private void onResponse(NetGroupResponse response) {
    }

    @Override
    public void run() {
        try {
            AppLogger.debug("start post netgroup " + request.getActionType() + " to server");
            // The request's action type picks both the endpoint and the log label, so it must be
            // set before the thread starts.
            String result = httpClient.fetchTextWithBody(context, UrlConstants.getMsgGroupUrl(request.getActionType()), gson.toJson(request));
            if (TextUtils2.isNotBlank(result)) {
                AppLogger.debug("post netgroup done," + result);
                IFaceResponse response = gson.fromJson(result, IFaceResponse.class);
                AppLogger.debug("post netgroup done,ifaceresp success=" + response.isSuccess());
                // The inner message is parsed a second time as JSON. A blank message skips
                // onResponse entirely.
                if (TextUtils2.isNotBlank(response.getMessage())) {
                    NetGroupResponse r = gson.fromJson(response.getMessage(), NetGroupResponse.class);
                    onResponse(r);
                    AppLogger.debug("post netgroup done, got netgroupresponse " + r);

                }
            } else {
                AppLogger.debug("post netgroup done,empty result");
            }
        } catch (Exception e) {
            // Every failure, including parse errors, ends here and is only logged. The thread
            // never rethrows.
            AppLogger.error("", e);
        }
    }

}
