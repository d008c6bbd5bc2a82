package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.brirodor.emailfwd.domain.IncludeTargetsBean;
import com.brirodor.emailfwd.domain.MsgFwdRequest;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.FwdByNetPushUtils;
import com.brirodor.emailfwd.utils.SmsForwarder;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.brirodor.emailfwd.utils.WxForwarder;

/**
 * Sends one forward request (notification, missed call, low battery) to each channel switched on
 * in its targets. A failing channel does not stop the others.
 */
public class FwdRequestTask implements Runnable {
    private final Context context;
    private final MsgFwdRequest request;

    public FwdRequestTask(Context context, MsgFwdRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        IncludeTargetsBean target = request.getTarget();
        if (target == null) {
            AppLogger.info(context, "mfr without target " + request);
            return;
        }
        if (target.isFwdToSMS()) {
            try {
                SmsForwarder.forward(context, request);
            } catch (Exception e) {
                AppLogger.error("mfr sms forward failed", e);
            }
        }
        if (target.isFwdToEmail()) {
            try {
                EmailSender.sendForwardEmail(context, request);
            } catch (Exception e) {
                AppLogger.error("mfr email forward failed", e);
            }
        }
        if (target.isFwdToWx()) {
            try {
                WxForwarder.forwardMessage(context, request);
            } catch (Exception e) {
                AppLogger.error("mfr wx forward failed", e);
            }
        }
        if (target.isFwdToWeb()) {
            try {
                WebForwardUtils.forwardWebMessage(context, request);
            } catch (Exception e) {
                AppLogger.error("mfr web forward failed", e);
            }
        }
        if (target.isFwdToNet()) {
            try {
                FwdByNetPushUtils.forwardRequest(context, request);
            } catch (Exception e) {
                AppLogger.error("mfr net forward failed", e);
            }
        }
    }
}
