/*
 * On creation, the service registers receivers for this app's SMS sent and delivered broadcasts.
 * The sent receiver reads the from, to, message and id extras and clears the in-progress
 * forwarding marker for that message and recipient. On a successful send it then records the
 * message as forwarded to that recipient through SmsForwardUtils. recordForwarded lets other
 * classes in the package use the same recording step.
 */
package com.brirodor.emailfwd;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class SMSDeliverService extends Service {
    /**
     * Package-level entry point to recordSmsForwarded for code outside this service.
     */
    static void recordForwarded(MessageIn messageIn, String toAddress, Context context) {
        recordSmsForwarded(messageIn, toAddress, context);
    }

    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Adds the recipient to the message before forwardAndMarkState. Any exception from that call
     * is dropped, which leaves the recipient added only to the in-memory message.
     */
    private static void recordSmsForwarded(MessageIn messageIn, String toAddress, Context context) {
        AppLogger.info(context, "recordSMSForwarded " + messageIn.getKey() + " to " + toAddress);
        messageIn.addForwardedTo(toAddress);
        try {
            SmsForwardUtils.forwardAndMarkState(context,
                    messageIn, toAddress, null);

        } catch (Exception ex) {
        }
    }


    /**
     * Per-instance flags, so each receiver is registered once by this instance; they give no guard
     * across instances.
     */
    private boolean sentRegistered;
    private boolean deliveredRegistered;

    private class SentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent _intent) {
            AppLogger.debug(context, "sms sent receiver get called...");
            Bundle bundle = _intent.getExtras();
            // A broadcast with no extras is ignored and leaves the forwarding marker in place.
            if (bundle == null) {
                return;
            }
            String ffromPhoneNumber = bundle.getString("fromPhoneNumber");
            String ttoPhoneNumber = bundle.getString("toPhoneNumber");
            String message = bundle.getString("message");
            String messageId = bundle.getString("messageId");
            String smsInfo = "from " + ffromPhoneNumber + ",to " + ttoPhoneNumber + ",msg:" + message;
            AppLogger.debug(context, "SMSDS receive SMS sent result: " + smsInfo + "result:" + getResultCode() + ",messageId=" + messageId);

            // All three values are needed to build the marker key and the record; if any is
            // missing, the marker is not cleared.
            if (ttoPhoneNumber == null || message == null || messageId == null) {
                return;
            }

            try{
                // The key is the message id followed by the decimal hashCode of the recipient; for
                // example, id 42 and hashCode -17 give "42-17". It is cleared before the result is
                // checked, so success and failure both end the in-progress state.
                SettingsStore.getInstance(context).removeMapEntry(context, "FWDING_STATE_MAP", messageId + ttoPhoneNumber.hashCode());
                AppLogger.info(context, "clearing isFwding state for message:" + messageId + " ,toAddress=" + ttoPhoneNumber);
            } catch (Exception ex) {

            }

            // Only RESULT_OK records the forward; any other code is logged with its result data
            // and nothing is recorded.
            if (getResultCode() == Activity.RESULT_OK) {
                Log.i("EmailZhuan", "sms sent ok " + messageId);
                // Rebuilt from the extras alone, so it carries only the id, sender and body.
                MessageIn messageIn = new MessageIn();
                messageIn.setMessageId(messageId);
                messageIn.setFromAddress(ffromPhoneNumber);
                messageIn.setBody(message);
                recordSmsForwarded(messageIn, ttoPhoneNumber, context);
            } else {
                Map<String, String> filedMap = new HashMap<>();
                filedMap.put("result_code", getResultCode() + ",resultdata=" + getResultData());
                filedMap.put("sms", smsInfo);

                Log.i("EmailZhuan", "sms sent failed:" + smsInfo + "," + getResultCode());
            }
        }
    }

    private class DeliveredReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent _intent) {
            Log.i("EmailZhuan", "sms delivery receiver get called...");
            Bundle bundle = _intent.getExtras();
            if (bundle == null) {
                return;
            }
        }
    }

    @Override
    public void onCreate() {
        registerSentReceiver(getBaseContext());
        registerDeliveredReceiver(getBaseContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registerDeliveredReceiver(Context context) {
        if (!deliveredRegistered) {
            registerAppReceiver(context, new DeliveredReceiver(), new IntentFilter(
                    "com.wozhuan.SMS_DELIVERED"));
            deliveredRegistered = true;
        }
    }

    private void registerSentReceiver(Context context) {
        if (!sentRegistered) {
            IntentFilter filter = new IntentFilter("com.wozhuan.SMS_SENT");
            // Because the filter has a data scheme, only SMS_SENT intents whose data URI uses the
            // sms scheme match; an intent with no data does not.
            filter.addDataScheme("sms");
            registerAppReceiver(context, new SentReceiver(),
                    filter);
            sentRegistered = true;
        }
    }

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and later the receivers are registered as not exported, so broadcasts from
        // other apps cannot reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
