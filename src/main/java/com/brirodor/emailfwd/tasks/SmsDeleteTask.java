package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.db.MessageProcessor;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

/**
 * "Delete and resend" of one message, off the main thread. An incoming message has its forward
 * records cleared and goes through forwarding again; a sent message is deleted from the sent box
 * and sent again to its recipient.
 */
public class SmsDeleteTask extends Thread {
    private final ISMS sms;
    private final Context context;

    public SmsDeleteTask(ISMS sms, Context context) {
        this.sms = sms;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (sms instanceof MessageIn) {
                MessageIn messageIn = (MessageIn) sms;
                SmsForwardUtils.markManualForward(messageIn);
                MessageProcessor.getInstance(context).dispatchMessage(messageIn);
                SmsForwardUtils.notifyMessageChanged((App) context.getApplicationContext(), context, messageIn);
            } else {
                SmsForwardUtils.deleteSmsByIdForMessage(context, sms.getMessageId(), sms);
                SmsForwardUtils.sendSmsAndRecord(context, sms.getBody(), sms.getToAddress());
            }
        } catch (Exception e) {
            AppLogger.error("resend " + sms.getMessageId(), e);
        }
    }
}
