package com.brirodor.emailfwd.utm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.google.gson.Gson;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.emailfwd.db.SmsDbHelper;
import com.brirodor.emailfwd.db.SmsProviderWriter;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.SMS;
import com.brirodor.emailfwd.ui.main.MainActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Handles an SMS delivery: joins PDUs by sender, stores each joined message, shows a notification
 * and rebroadcasts it as a MessageIn.
 */
public class SMSDeliverReceiver extends BroadcastReceiver {
    private static Gson gson = new Gson();

    /**
     * Converts the stored SMS into a MessageIn and broadcasts it as JSON; type 0 marks it as an
     * incoming SMS for whoever listens for the SO_CHANGED_MI action.
     */
    private void broadcastSms(Context context, SMS sms){
        MessageIn messageIn = new MessageIn();
        messageIn.setRecvDate(DateTimeUtils.parseDateTimeMillis(sms.get_datetime()));
        // The receive time is copied into the local receive time, so both fields hold the same
        // millis.
        messageIn.setMyRecvDate(messageIn.getRecvDate());
        messageIn.setBody(sms.get_msg_body());
        messageIn.setFromAddress(sms.get_address());
        messageIn.setMessageId(String.valueOf(sms.get_id()));
        messageIn.setType(0);

        AppLogger.log(context, "sms receiver got SMS change:" + messageIn.getMessageId() + ",key:" + messageIn.getKey() +
                ",from:" + messageIn.getFromAddress() + "," + messageIn.getBody() + ",recvDate:" + messageIn.getRecvDate());

        // The action string must match the listener's filter exactly, or the message is silently
        // lost.
        BroadcastHelper.sendBroadcastWithExtra(context, "com.example.wozhuan3.SO_CHANGED_MI", gson.toJson(messageIn));
    }

    /**
     * Returns sender address mapped to the concatenated body of all that sender's PDUs, or null
     * when the intent has no "pdus" extra.
     */
    private static Map parsePdus(Intent intent) {
        Map map = null;
        Bundle extras = intent.getExtras();
        SmsMessage[] msgs = null;

        if (extras != null && extras.containsKey("pdus")) {
            Object[] pdus = (Object[]) extras.get("pdus");

            if (pdus != null) {

                int nbrOfpdus = pdus.length;

                // Sized to the PDU count, since there can never be more senders than PDUs.
                map = new HashMap(nbrOfpdus);

                msgs = new SmsMessage[nbrOfpdus];

                // There can be multiple SMS from multiple senders, there can be a maximum of nbrOfpdus different senders
                //  However, send long SMS of same sender in one message
                for (int i = 0; i < nbrOfpdus; i++) {

                    // Each entry is cast to byte[]; a different element type fails here with
                    // ClassCastException.
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    String originatinAddress = msgs[i].getOriginatingAddress();

                    // Check if index with number exists
                    if (!map.containsKey(originatinAddress)) {
                        // Index with number doesn't exist
                        // Save string into associative array with sender number as index
                        map.put(msgs[i].getOriginatingAddress(), msgs[i].getMessageBody());

                    } else {
                        // Number has been there, add content but consider that
                        // msg.getOriginatingAddress() already exists and
                        // so retrieve it
                        String previousparts = (String) map.get(originatinAddress);
                        // Parts are joined in PDU array order, so a long SMS split as "Hel" + "lo"
                        // becomes "Hello" only if the parts arrive in order.
                        String msgString = previousparts + msgs[i].getMessageBody();

                        map.put(originatinAddress, msgString);
                    }

                }

            }

        }
        return map;
    }

    // Get a timestamp representing current date/time
    public String currentTimestamp() {
        // Stored timestamps use this exact pattern in the device locale; readers that parse it
        // back rely on the same format.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(System.currentTimeMillis());
    }

    // Show native notification
    void notifyNewMessage(Context ctx, String sender, String message) {
        // The contact name replaces the raw number in the notification title when one is found.
        String senderName = ContactUtils.getNameByNumber(ctx, sender);

        NotificationUtils.showChannelNotification(ctx, senderName, message,
                MainActivity.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Map map = this.parsePdus(intent);

        // An absent or empty PDU set is logged and ignored, so nothing is stored or broadcast.
        if ( map == null || map.size() < 1) {
            AppLogger.log(context, "no data received");
            return;
        }

        Set set = map.keySet();

        Iterator itr = set.iterator();

        // One helper serves every sender in this broadcast.
        SmsDbHelper smsDatabase = new SmsDbHelper(context);

        // For each SMS
        while (itr.hasNext()) {

            //Get number of sender
            String sender = (String) itr.next();

            //Get String content of message
            String message = (String) map.get(sender);

            //Create SMS entity
            SMS newSMS = new SMS(sender, message,
                    smsDatabase.getThreadIdForAddress(sender), currentTimestamp());

            //Store in database
            smsDatabase.insertSms(newSMS);
            // Each message is written both to the app's own database and to the system SMS
            // provider.
            SmsProviderWriter.insertInboxSms(context, newSMS);

            //Show notification to user
            notifyNewMessage(context, sender, message);
            // The broadcast uses the SMS built here, so its message id is whatever id that object
            // holds when the broadcast is built.
            broadcastSms(context, newSMS);
        }

    }
}
