/*
 * Copies messages into the Android system SMS provider, into its inbox or sent box, through the
 * ContentResolver. All three public entry points reduce a message to an address, body, read flag,
 * long date and box name, then hand these to insertSmsRow. That method first asks SmsRepository
 * for an identical message and inserts only if none exists. Inbox writes happen below API 19 or
 * when the app is the default SMS app; sent writes are tried on every version.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MessageOut;
import com.brirodor.emailfwd.domain.SMS;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.SmsRepository;

public class SmsProviderWriter {

    // 收到短信，写入系统数据库
    public static void insertReceivedMessage(Context context, MessageIn message) {
        // 对外发短信而言，仅兼容4.4以下，以及4.4（作为默认短信app）以上
        int sdkVersion = AppUtils.getSdkVersion(context);
        if (sdkVersion < 19) {
            insertSmsRow(context, message.getFromAddress(), message.getBody(), "0"/*未读*/, message.getRecvDate(), "inbox");
        } else if (AppUtils.isDefaultSmsApp(context)) {
            insertSmsRow(context, message.getFromAddress(), message.getBody(), "0"/*未读*/, message.getRecvDate(), "inbox");
        }
    }

    public static void insertInboxSms(Context context, SMS sms) {
        // 对外发短信而言，仅兼容4.4以下，以及4.4（作为默认短信app）以上
        int sdkVersion = AppUtils.getSdkVersion(context);
        if (sdkVersion < 19) {
            // The SMS keeps its datetime as text, so it is parsed into the long date the provider
            // row stores.
            insertSmsRow(context, sms.get_address(), sms.get_msg_body(), String.valueOf(sms.get_readState()), DateTimeUtils.parseFullDateTime(sms.get_datetime()), "inbox");
        } else if (AppUtils.isDefaultSmsApp(context)) {
            insertSmsRow(context, sms.get_address(), sms.get_msg_body(), String.valueOf(sms.get_readState()), DateTimeUtils.parseFullDateTime(sms.get_datetime()), "inbox");
        }
    }

    // 发出短信，写入系统数据库
    public static void insertSentSms(Context context, SMS sms) {
        // 对外发短信而言，兼容全版本
        insertSmsRow(context, sms.get_address(), sms.get_msg_body(), String.valueOf(sms.get_readState()), DateTimeUtils.parseFullDateTime(sms.get_datetime()), "sent");
    }

    /**
     * 插入系统短信数据
     *
     * @param type        inbox sent
     * @return 是否插入或已存在
     */
    private static boolean insertSmsRow(Context context, String addrStr, String contentStr, String gotState, long dateInt, String type) {
        boolean result = false;

        if (TextUtils2.isBlank(type)) {
            return result;
        }

        // Any box name other than sent or inbox is rejected with false before the provider is
        // touched.
        if (!type.trim().equalsIgnoreCase("sent") && !type.equalsIgnoreCase("inbox")) {
            return result;
        }

        // 检查是否存在
        if (type.equals("inbox")) {
            // A match on address, body and exact date counts as success without inserting, so
            // repeating a call does not create a second copy.
            MessageIn inboxS = SmsRepository.findInboxSMSByDateAddressBody(context, addrStr, contentStr, dateInt);
            if (null != inboxS) {
                return true;
            }
        } else if (type.equals("sent")) {
            MessageOut sentS = SmsRepository.findSentSMSByDateAddressBody(context, addrStr, contentStr, dateInt);
            if (null != sentS) {
                return true;
            }
        }


        // 强行插入
        Uri smsUri;
        try {
            ContentValues values = new ContentValues();
            values.put("address", addrStr);
            values.put("body", contentStr);
            values.put("read", gotState);
            values.put("date", dateInt);
            values.put("protocol", "0");

            // The sent box is the default URI; only the exact string inbox switches it.
            smsUri = Telephony.Sms.Sent.CONTENT_URI;
            if (type.equals("inbox")) {
                smsUri = Telephony.Sms.Inbox.CONTENT_URI;
            }
            context.getContentResolver().insert(smsUri, values);
            // Any exception from the insert, such as a refused provider write, leaves result
            // false.
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }
}
