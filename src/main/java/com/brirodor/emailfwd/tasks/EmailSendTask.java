package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.emailfwd.domain.SendMailRequest;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.ExtendedCallback;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.SmtpUtils;

import app.service.UrlConstants;

/**
 * Sends one mail request: by the user's own SMTP server, or else through the service's mail relay.
 * On success the request is recorded as sent and taken off the retry list.
 */
public class EmailSendTask extends Thread {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private static Gson gson = new Gson();
    private final Context context;
    private final SendMailRequest req;
    private final ExtendedCallback callback;

    public EmailSendTask(Context context, SendMailRequest req) {
        this(context, req, null);
    }

    public EmailSendTask(Context context, SendMailRequest req, ExtendedCallback callback) {
        this.context = context;
        this.req = req;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (req == null) {
            onError(new Exception("no mail request"));
            return;
        }
        try {
            if (EmailSender.isEmailSending(context, req.getKey())) {
                AppLogger.info(context, "email already sent: " + req.getKey());
                EmailSender.removeTodoEmail(context, req);
                return;
            }
            boolean sent;
            if (req.getSendViaSMTP()) {
                sent = EmailSender.sendViaSmtp(context, SmtpUtils.getSmtpConfig(context), req);
            } else {
                String result = httpClient.fetchTextWithBody(context, UrlConstants.getSmsWebServiceUrl(context) + "/sendEmail", gson.toJson(req));
                sent = result != null && result.trim().equalsIgnoreCase("ok");
            }
            if (sent) {
                EmailSender.markEmailSent(context, req);
                EmailSender.removeTodoEmail(context, req);
                if (callback != null) {
                    callback.onSuccess("ok");
                }
            } else {
                onError(new Exception("email to " + req.getTo() + " not sent"));
            }
        } catch (Exception e) {
            AppLogger.error("email send failed", e);
            onError(e);
        }
    }

    private void onError(Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }
}
