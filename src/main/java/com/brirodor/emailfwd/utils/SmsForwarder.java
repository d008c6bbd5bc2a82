package com.brirodor.emailfwd.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.db.SmsDbHelper;
import com.brirodor.emailfwd.db.SmsProviderWriter;
import com.brirodor.emailfwd.domain.FwdLog;
import com.brirodor.emailfwd.domain.MsgFwdRequest;
import com.brirodor.emailfwd.domain.SMS;
import com.brirodor.emailfwd.domain.SMSForwardLog;

import java.util.ArrayList;
import java.util.Calendar;


public class SmsForwarder {

    private static Object lock = new Object();
    private static SmsDbHelper dbHelper;
    private static boolean sendSms(String key, String str, String numbers, Context context) {
        String smsMessage = null;
        if (str != null && str.trim().length() > 0) {
            smsMessage = str;
        }

        boolean success = true;
        SmsManager smsManager = null;
        if (smsMessage == null) {
            smsMessage = str;
        }
        smsManager = SmsManager.getDefault();

        ArrayList<String> divideMessages = null;
        try {
            divideMessages = smsManager.divideMessage(smsMessage);
            AppLogger.logDebug(context, "divided parts=" + divideMessages.size() + ",for mfr:" + key);
        } catch (Exception e) {
            divideMessages = new ArrayList<String>();
            divideMessages.add(smsMessage);
            AppLogger.logDebug(context, "divided2 parts=" + divideMessages.size() + ",for mfr:" + key);
        }

        AppLogger.logDebug(context,"really sending sms from "  + key + " to " + numbers + ",content:" + smsMessage);


        if (TextUtils2.isBlank(smsMessage)) return true;
        int size = divideMessages.size();

        ArrayList<PendingIntent> sentPendingIntentList = new ArrayList<>();

        for (int i = 0; i < size; ++i) {
            Intent sentIntent = new Intent("com.wozhuan.SMS_SENT");
            if (i == size - 1) {
                sentIntent.putExtra("LAST_PART", "true");
                sentIntent.putExtra("message", smsMessage);
                sentIntent.putExtra("toPhoneNumber", numbers);
            }
            PendingIntent sentPendingIntent2 = AndroidUtils.createPendingIntentDefault(context, (int) Calendar.getInstance().getTimeInMillis() + i, sentIntent, AndroidUtils.PendingIntentType.broadcast);
            sentPendingIntentList.add(sentPendingIntent2);
        }
        smsManager.sendMultipartTextMessage(numbers, null, divideMessages, sentPendingIntentList, null);
        return success;
    }

    private static void logForward(Context context, MsgFwdRequest msgFwdRequest, String phoneNumber) {
        try {
            SMSForwardLog smsForwardLog = new SMSForwardLog();
            smsForwardLog.setFrom(msgFwdRequest.getFrom());
            smsForwardLog.setTo(phoneNumber);
            smsForwardLog.setMsg(msgFwdRequest.getContent());
            smsForwardLog.setTime(System.currentTimeMillis());
            smsForwardLog.setExt1(MsgFwdRequest.getTypeDesc(context, msgFwdRequest));
            FwdLog fl = FwdLog.getLog(smsForwardLog);
            FwdCounter.writeLog(context, fl);
        } catch (Exception e) {
        }
    }
    
    public static void saveSms(final Context context, SMS smsContact){
        if (dbHelper == null)
            dbHelper = new SmsDbHelper(context);
        long threadId = dbHelper.getThreadIdForAddress(smsContact.get_address());
        smsContact.set_threadID(threadId);
        dbHelper.insertSms(smsContact);
        SmsProviderWriter.insertSentSms(context, smsContact);
    }
    private static void sendToSentBox(Context context, String content, String number) {
        String insertSentSmsStr = SettingsStore.getInstance(context).getValue(context, "FWD_TO_SENTBOX");
        if (insertSentSmsStr != null && Boolean.valueOf(insertSentSmsStr)) {
            SmsForwardUtils.insertSentSms(context, number, content);
        }
    }

    public static void forward(final Context context, final MsgFwdRequest msgFwdRequest) {
        if (msgFwdRequest == null) return;
        String phonenumbers = msgFwdRequest.getTarget().getFwdToSMSTargets();
        if (TextUtils2.isBlank(phonenumbers)) {
            AppLogger.logInfo(context, "warning,no target found for mfr forwarding." + msgFwdRequest);
            return;
        }
        String[] phonelist = phonenumbers.split(" ");
        for (String targetPhone : phonelist) {
            forwardToTarget(msgFwdRequest, targetPhone, context);
        }
    }

    private static void forwardToTarget(MsgFwdRequest msgFwdRequest, String targetPhone, Context context) {
        synchronized (lock) {
            boolean sent = false;

            String content = msgFwdRequest.getContent();

            String configVal = SettingsStore.getInstance(context).getValue(context, "split_long_sms");
            boolean split_long_sms = false;
            if (configVal != null && configVal.length() > 0) {
                try {
                    split_long_sms = Boolean.parseBoolean(configVal);

                } catch (Exception e) {
                    split_long_sms = false;
                }

            } else {
                split_long_sms = false;
            }
            if (split_long_sms && content.length() > 70) {
                String[] contentParts;
                if (content.length() > 70) {
                    contentParts = splitMessage(content);
                    for (String part : contentParts) {
                        sent = sendSms(msgFwdRequest.getKey(), part, targetPhone, context);
                    }
                }
            } else {
                AppLogger.logDebug(context, "short message ,real send now :" + msgFwdRequest.getKey());
                sent = sendSms(msgFwdRequest.getKey(), msgFwdRequest.getContent(), targetPhone, context);
            }
            if (sent) {
                logForward(context, msgFwdRequest, targetPhone);
                sendToSentBox(context, msgFwdRequest.getContent(), targetPhone);
                AppLogger.logDebug(context,"mfr " + msgFwdRequest.getKey() + " forwarded to " + targetPhone);
            }
        }

}
    private static String[] splitMessage(String message) {
        int SPLIT_LEN = 70;
        long int_len = SPLIT_LEN;
        long length = message.length();
        String[] message_parts;
        int parts_count = (int) (length % int_len == 0 ? length / int_len : length / int_len + 1);
        message_parts = new String[parts_count];

        for (int message_seq = 0; message_seq < parts_count; message_seq++) {
            if (message_seq < parts_count - 1) {
                message_parts[message_seq] = message.substring(message_seq * SPLIT_LEN, (message_seq + 1) * SPLIT_LEN);

            } else {
                message_parts[message_seq] = message.substring(message_seq * SPLIT_LEN);

            }
        }
        return message_parts;

    }
}
