package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.SMTPConfigInfo;
import com.brirodor.emailfwd.domain.SendMailRequest;
import com.brirodor.emailfwd.tasks.EmailSendTask;

import java.util.ArrayList;
import java.util.List;

public class SmtpUtils {
    /**
     * Shared across threads; volatile so the unlocked read in getSmtpConfig sees the reference
     * only once it has been assigned.
     */
    private static volatile SMTPConfigInfo cachedConfig;
    private static Object lock = new Object();
    /**
     * Guards the build of cachedConfig so only one thread reads the store for it at a time.
     */
    private static final Object configLock = new Object();

    private static String getMailFrom(Context context) {
        return SettingsStore.getInstance(context).getValue(context, "DB_SMTP_MAIL_FROM");
    }

    /**
     * Double-checked lazy init. cachedConfig is volatile, and it is published only after all its
     * fields are set.
     */
    public static SMTPConfigInfo getSmtpConfig(Context context) {
        if (cachedConfig != null) return cachedConfig;
        synchronized (configLock) {
            if (cachedConfig == null) {
                SMTPConfigInfo config = new SMTPConfigInfo();

                // Index 0 holds the user name and index 1 the password, as assigned below.
                String[] result = EmailSender.getSmtpCredentials(context);

                config.userName = result[0];
                config.userPass = result[1];
                config.noAuth = isNoAuth(context);
                config.ssl = isSslEnabled(context);
                config.mailFrom = getMailFrom(context);
                config.host = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_HOSTADDR");
                config.port = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_HOSTADDR_PORT");

                config.fwdByText = EmailSender.isTextForwardingOn(context);

                cachedConfig = config;
                return config;
            }
        }
        // Reached when another thread built the config while this one waited for the lock.
        return cachedConfig;
    }

    private static boolean isNoAuth(Context context) {
        final String entry = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_NOAUTH");
        // Boolean.valueOf is true only for "true", ignoring case; null is tested first so it
        // yields false.
        return entry != null && Boolean.valueOf(entry);
    }

    private static boolean isSslEnabled(Context context) {
        final String entry = SettingsStore.getInstance(context).getValue(context, "DB_SMTP_SSL");
        return entry != null && Boolean.valueOf(entry);
    }

    private static void realSendEmail(final Context context, final SendMailRequest req) {
        AppLogger.debug(context, "realSendEmail " + req.getTo() + "," + req.getRealBody());
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.debug(context, "realSendEmail network not connected");
            return;
        }
        EmailSendTask emailSendTask = new EmailSendTask(context, req);
        // run() rather than starting a thread, so the send blocks the caller until the task
        // returns.
        emailSendTask.run();
    }

    /**
     * Call after changing SMTP settings so that the next getSmtpConfig rebuilds the config from
     * the store.
     */
    public static void clearSmtpConfig() {
        cachedConfig = null;
    }

    private static void queueEmailTodo(Context context, SendMailRequest req) {
        if (context == null) return;
        // A request whose key is already being sent is not queued a second time.
        if (EmailSender.isEmailSending(context, req.getKey())) {
            AppLogger.debug(context, "warning todo,duplicated fwd " + req.getRealBody() + " to email " + req.getTo() + "," + req.getDate());
            return;
        }
        String todos = SettingsStore.getInstance(context).getValue(context, "EMAIL_TODO_REQS");

        List<SendMailRequest> sendMailReqTodos = new ArrayList<>();
        // A missing stored list, or one that decodes to nothing, starts from an empty list.
        if (todos != null) {
            List<SendMailRequest> mailReqs = JsonConverters.jsonToSendMailRequests(todos);
            if (mailReqs != null && mailReqs.size() > 0) {
                sendMailReqTodos.addAll(mailReqs);
            }
        }
        // contains relies on SendMailRequest.equals, so an equal request already queued is kept
        // once; the list is still rewritten to the store.
        if (!sendMailReqTodos.contains(req)) {
            sendMailReqTodos.add(req);
        }
        String value = JsonConverters.sendMailRequestsToJson(sendMailReqTodos);
        SettingsStore.getInstance(context).putValue(context, "EMAIL_TODO_REQS", value);

        AppLogger.debug(context, "todo email added:" + req.getRealBody() + "," + req.getTo() + "," + sendMailReqTodos.size());
    }

    public static void sendEmail(Context context, SendMailRequest req, boolean isFromTodo) {
        sendEmailWithOptions(context, req, isFromTodo, false);
    }

    public static void sendEmailWithOptions(Context context, SendMailRequest req, boolean isFromTodo, boolean ignoreWifi) {
        final String to = req.getTo();
        // A blank recipient returns before anything is queued or sent.
        if (to == null || to.trim().length() == 0) return;
        AppLogger.debug(context, "sendEmail with req " + req.getRealBody() + " to " + req.getTo());

        if (!isFromTodo) {
            // add todo
            queueEmailTodo(context, req);
        }

        // do send
        if (ignoreWifi && NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.debug(context, "network connected and ignoreWifi");
            realSendEmail(context, req);
            return;
        }

        // With wifi forwarding on, only a wifi connection triggers a send. The next check covers
        // the off case, so at most one of these two branches sends.
        if (EmailSender.isWifiForwardingOn(context) &&
                NetworkUtils.isWifiConnected(context)) {
            AppLogger.debug(context, "wifi connected and iswifi");
            realSendEmail(context, req);
        }
        if ((!EmailSender.isWifiForwardingOn(context)) && NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.debug(context, "not wifi and network connected");
            realSendEmail(context, req);
        }
    }
}
