/*
 * Deprecated receiver for the SMS_RECEIVED broadcast. It filters on the action and hands work to a
 * background PriorityThread. That thread reads the autoswitch setting and, only when it parses as
 * true, waits five seconds, joins the message parts from the broadcast PDUs, looks up the matching
 * inbox id and builds a MessageIn from them.
 */
package com.brirodor.emailfwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.google.gson.Gson;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.PriorityThread;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

@Deprecated
public class SMSReceiver extends BroadcastReceiver {
    private void processIncomingSms(final Context context,
            final Intent intent) {
        Thread smsThread = new PriorityThread(new Runnable() {
            @Override
            public void run() {
                SettingsStore store = SettingsStore.getInstance(context);
                String auto = store.getValue(context,
                        "autoswitch");
                // A missing setting stops processing. Boolean.valueOf gives true only for "true"
                // in any letter case, so any other text stops it too.
                if (auto == null) {
                    return;
                }
                try {
                    boolean isAuto = Boolean.valueOf(auto);
                    if (!isAuto) {
                        return;
                    }
                    final Bundle bundle = intent.getExtras();

                    if (bundle != null) {
                        try {
                            // The wait comes before findInboxSmsId searches the inbox; an
                            // interrupt simply ends the wait early.
                            Thread.sleep(5000);
                        } catch (InterruptedException ex) {

                        }
                        // Each PDU is one part of the SMS, and parts that fail to parse are
                        // skipped.
                        Object[] pdusObj = (Object[]) bundle.get("pdus");
                        SmsMessage[] messages = new SmsMessage[pdusObj.length];

                        StringBuffer sb = new StringBuffer();
                        String fromAddress = null;
                        long timestamp = 0;
                        // Bodies are appended in PDU order; for example, parts "Hello " and
                        // "world" give "Hello world". Sender and timestamp come from the last part
                        // that parsed, and stay null and 0 if none did.
                        for (int i = 0; i < pdusObj.length; i++) {
                            messages[i] = SmsMessage
                                    .createFromPdu((byte[]) pdusObj[i]);
                            if (messages[i] == null) {
                                continue;
                            }
                            fromAddress = messages[i].getOriginatingAddress();
                            sb.append(messages[i].getMessageBody().toString());
                            timestamp = messages[i].getTimestampMillis();
                        }
                        String messageId = SmsForwardUtils.findInboxSmsId(
                                context, fromAddress, sb.toString(), timestamp);

                        MessageIn messageIn = new MessageIn();
                        messageIn.setRecvDate(timestamp);
                        messageIn.setMyRecvDate(timestamp);
                        messageIn.setBody(sb.toString());
                        messageIn.setFromAddress(fromAddress);
                        messageIn.setMessageId(messageId);
                    }

                } catch (Exception e) {
                    // Exceptions, including one from a missing pdus entry, are logged here rather
                    // than thrown.
                    AppLogger.error("", e);
                }
            }
        });
        smsThread.start();
    }

    private static Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            processIncomingSms(context, intent);
        }
    }

}
