package app.service;

import android.content.Context;
import android.net.Uri;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.db.SettingsStore;

/**
 * Rule-type and SMS-state constants, and the addresses of the app's web service. The service's
 * base address is the setting SERVER_URL (default: this machine, port 8089).
 */
public class UrlConstants {

    // Rule types: sender number, content, sender number and content (3 is the verification code rule).
    public static final int TYPE_SIMPLE_PHONE_NUM = 0;
    public static final int TYPE_SIMPLE_CONTENT = 1;
    public static final int TYPE_WHOLE_PHONE_NUM = 2;
    public static final int defaultFlag = TYPE_SIMPLE_PHONE_NUM;
    public static final int notContainNumberMode = TYPE_SIMPLE_CONTENT;
    public static final int containNumberMode = TYPE_WHOLE_PHONE_NUM;
    public static final int subjectContainNumberMode_ = TYPE_WHOLE_PHONE_NUM;

    // Values of the "contain_source_name" / "contain_source_number" settings.
    public static final String containSourceNumberKey = "1";
    public static final String containSourceNameKey = "1";
    public static final String notContainSourceNumberKey = "0";
    public static final String notContainSourceNameKey = "0";

    public static final int READ_STATE_UNREAD = 0;
    public static final int noneState = 1;
    public static final int MESSAGE_TYPE_INBOX = 1;

    public static final Uri smsUri = Uri.parse("content://sms/");

    public static final String SERVER_URL = "SERVER_URL";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8089";

    public static String getServerUrl(Context context) {
        Context ctx = context != null ? context : App.getInstance();
        String url = SettingsStore.getInstance(ctx).getValue(ctx, SERVER_URL);
        return TextUtils2.isBlank(url) ? DEFAULT_SERVER : url.trim();
    }

    public static String getSmsWebServiceUrl(Context context) {
        return getServerUrl(context) + "/SMSWebService/sms";
    }

    public static String getHomeUrl(Context context) {
        return getServerUrl(context) + "/download";
    }

    public static String getSupportedEmailsUrl(Context context) {
        return getServerUrl(context) + "/emails.html";
    }

    public static String getNetSaveUrl(Context context) {
        return getSmsWebServiceUrl(context) + "/netSave";
    }

    public static String getMsgGroupUrl(Object actionType) {
        return getSmsWebServiceUrl(null) + "/msgGroup/" + actionType;
    }

    public static String getQueryPriceUrl() {
        return getSmsWebServiceUrl(null) + "/queryPrice";
    }

    public static String getEmailOrderInfoUrl() {
        return getSmsWebServiceUrl(null) + "/emailOrderInfo";
    }

    public static String getQueryOrderUrl() {
        return getSmsWebServiceUrl(null) + "/queryOrder";
    }

    public static String getSendCodesUrl() {
        return getSmsWebServiceUrl(null) + "/sendCodes";
    }
}
