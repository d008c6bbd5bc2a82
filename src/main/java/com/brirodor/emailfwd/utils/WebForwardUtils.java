/*
 * Builds SendWebRequest objects from incoming messages and passes them to WebSendUtils. It also
 * keeps a persisted FWD_WEB_TODOS JSON list for retries and reads and writes the web-forwarding
 * settings in SettingsStore. sendWeb and sendWebWithOptions turn an ISMS into a request through
 * buildWebRequest, while forwardWebMessage builds one from a MsgFwdRequest; both go through
 * WebSendUtils.sendIfNotSent. Queued requests are matched by a hash of getDedupKey, which prefers
 * the smsKey prop and falls back to receive time, sender and body. retryWebTodos walks the stored
 * list, drops entries older than 24 hours and resends the rest, while StatusStore WEB marks let
 * addWebTodo skip messages already sent.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MsgFwdRequest;
import com.brirodor.emailfwd.domain.Rule;
import com.syvotec.wozhuan3.common.domain.SendWebRequest;

import text.ListUtils;
import com.brirodor.emailfwd.utils.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WebForwardUtils {
    /**
     * True for any of three app channels; no stored switch is read here.
     */
    public static boolean isAnyWebForwardOn(Context context) {
        return AppUtils.isPartnerChannel(context) ||
                AppUtils.isFullChannel(context) || AppUtils.isProEnUltimateChannel(context);
    }

    public static void markWebSent(Context context, MessageIn msgIn) {
        // Records the message key in StatusStore under WEB, which hasWebStatus and therefore
        // addWebTodo check.
        StatusStore.markStatus(context, StatusType.WEB, msgIn.getKey());
    }

    public static SendWebRequest copyWebRequest(SendWebRequest sms) {
        // shallow copy: the otherProps map is shared with the original
        SendWebRequest sms1 = new SendWebRequest();
        sms1.setDeviceId(sms.getDeviceId());
        sms1.setBody(sms.getBody());
        sms1.setSmsFrom(sms.getSmsFrom());
        sms1.setSmsFromName(sms.getSmsFromName());
        sms1.setSmsRecvTime(sms.getSmsRecvTime());
        sms1.setSmsId(sms.getSmsId());
        // Because the map instance is shared, setSmsKey on the copy also changes the original's
        // smsKey.
        sms1.setOtherProps(sms.getOtherProps());
        sms1.setUserName(sms.getUserName());
        return sms1;
    }

    private static boolean isSameWebRequest(SendWebRequest sms, SendWebRequest sms2) {
        if (sms == sms2) return true;
        // Requests match when their dedup hashes are equal, even if other fields such as userName
        // differ.
        if (sms2 == null || sms.getClass() != sms2.getClass()) return false;
        return getRequestHash(sms).equals(getRequestHash(sms2));
    }

    private static SendWebRequest buildWebRequest(Context context, ISMS msg, Rule fwdRule) {
        SendWebRequest sms = new SendWebRequest();
        sms.setDeviceId(App.getDeviceId(context));
        sms.setBody(msg.getBody());
        sms.setSmsId(msg.getMessageId());
        // The formatted time is only appended to the body; setSmsRecvTime keeps the raw millis,
        // which isOutdated compares with the current time.
        String recvTime = DateTimeUtils.formatFullDateTime(context, msg.getOccurTime());
        sms.setSmsRecvTime(msg.getOccurTime());
        if (msg instanceof MessageIn) {
            // The body becomes the forwarded text from SmsForwardUtils plus "---" and the
            // formatted receive time, while realBody below keeps the raw text.
            sms.setBody(SmsForwardUtils.buildForwardContent(context, sms.getBody(),
                    msg.getFromAddress(), fwdRule, (MessageIn) msg) + "---" + recvTime);
        } else {
            sms.setBody(SmsForwardUtils.buildForwardContent(context, sms.getBody(),
                    msg.getFromAddress(), fwdRule, null) + "---" + recvTime);
        }
        sms.setSmsFrom(msg.getFromAddress());
        sms.setSmsFromName(ContactUtils.lookupName(context, sms.getSmsFrom()));
        sms.setUserName(getWebUserName(context));
        // Ensures a props map exists before ruleName, app info and smsKey are put into it.
        if (sms.getOtherProps() == null) {
            sms.setOtherProps(new HashMap<>());
        }
        if (fwdRule != null) {
            sms.getOtherProps().put("ruleName", fwdRule.getDescription());
        }
        AppUtils.putAppInfo(context, sms.getOtherProps());
        sms.getOtherProps().put("smsKey", ((MessageIn) msg).getKey());
        sms.getOtherProps().put("realBody", msg.getBody());
        sms.getOtherProps().put("abortWx", String.valueOf(true));

        return sms;
    }

    /**
     * Returns an empty string when the request has no props, and null when the map has no smsKey
     * entry.
     */
    public static String getSmsKey(SendWebRequest sms) {
        if (sms.getOtherProps() != null)
            return sms.getOtherProps().get("smsKey");
        return "";
    }

    public static String getWebCustomUrl(Context context) {
        return SettingsStore.getInstance(context).getValue(context, "DB_WEB_CUSTOM_URL");
    }

    /**
     * If the digest throws, falls back to String.hashCode of the same key, so equal keys still
     * produce equal results within that path.
     */
    public static String getRequestHash(SendWebRequest sms) {
        try {
            String key = getDedupKey(sms);
            return HashUtils.digestHex(key);
        } catch (Exception e) {
            return String.valueOf(getDedupKey(sms).hashCode());
        }
    }

    private static String getDedupKey(SendWebRequest sms) {
        if (sms.getOtherProps() != null) {
            String smsKey = sms.getOtherProps().get("smsKey");
            if (TextUtils2.isNotBlank(smsKey)) {
                return smsKey;
            }
        }
        // Fallback key joins receive time, sender and body; for example, 1000, "555" and "hi" give
        // "1000555hi".
        return sms.getSmsRecvTime() + sms.getSmsFrom() + sms.getBody();
    }

    public static String getWebUserName(Context context) {
        return SettingsStore.getInstance(context).getValue(context, "FWD_WEB_USER_NAME");
    }

    public static String getWebPassword(Context context) {
        return SettingsStore.getInstance(context).getValue(context, "FWD_WEB_USER_PASSWD");
    }

    public static boolean hasWebStatus(Context context, String smsKey) {
        return StatusStore.hasStatus(context, StatusType.WEB, smsKey);
    }

    private static boolean isOutdated(SendWebRequest sms) {
        // Age is measured from smsRecvTime. For example, 90000000 ms (25 hours) exceeds 86400000
        // (24 hours) and counts as outdated.
        long period = System.currentTimeMillis() - sms.getSmsRecvTime();
        // older than 24 hours
        if (period > 86400000L) {
            return true;
        }
        return false;
    }

    public static boolean isWebSwitchOn(Context context) {
        String entry = SettingsStore.getInstance(context).getValue(context, "FWD_WEB_SWITCH");
        return entry != null && entry.equals("true");
    }

    public static boolean isCustomUrlEnabled(Context context) {
        // An invalid license turns the custom URL off, whatever value is stored.
        if (!LicenseManager.isLicenseValid(context)) return false;
        String value = SettingsStore.getInstance(context).getValue(context, "DB_WEB_USE_CUSTOM_URL");
        return (value != null && value.equals("true"));
    }

    public static boolean hasWebCredentials(Context context) {
        String username = getWebUserName(context);
        String pass = getWebPassword(context);
        if (TextUtils2.isNotBlank(username) &&
                TextUtils2.isNotBlank(pass)) {
            return true;
        }
        return false;
    }

    /**
     * Every entry that matches by dedup hash is dropped, not just the first, and the store is
     * rewritten only when something was removed.
     */
    public static void removeWebTodo(Context context, SendWebRequest sms) {
        String todos = SettingsStore.getInstance(context).getValue(context, "FWD_WEB_TODOS");
        if (todos != null) {
            List<SendWebRequest> webReqSet = JsonConverters.jsonToSendWebRequests(todos);
            boolean isDirty = false;
            if (ListUtils.isNotEmpty(webReqSet)) {
                for (Iterator<SendWebRequest> iter = webReqSet.iterator(); iter.hasNext(); ) {
                    SendWebRequest sms1 = iter.next();
                    if (isSameWebRequest(sms1, sms)) {
                        iter.remove();
                        isDirty = true;
                    }
                }
                if (isDirty) {
                    String value = JsonConverters.sendWebRequestsToJson(webReqSet);
                    SettingsStore.getInstance(context).putValue(context, "FWD_WEB_TODOS", value);
                }
            }
        }
    }

    public static void retryWebTodos(Context context, boolean wifiOnly) {
        AppLogger.debug(context, "retrying web...");
        if (context == null) return;
        // Nothing is attempted while offline.
        if (!NetworkUtils.isNetworkAvailable(context)) return;
        String todos = SettingsStore.getInstance(context).getValue(context, "FWD_WEB_TODOS");
        if (todos != null) {
            List<SendWebRequest> webReqSet = JsonConverters.jsonToSendWebRequests(todos);
            if (webReqSet != null && webReqSet.size() > 0) {
                AppLogger.debug(context, "got " + webReqSet.size() + " todo web tasks.");
                for (SendWebRequest webReq : webReqSet) {
                    if (isOutdated(webReq)) {
                        // removeWebTodo reads and rewrites the stored list again, while this loop
                        // goes on over the copy it decoded above.
                        removeWebTodo(context, webReq);
                        AppLogger.info(context, "clear outdated web todo task:" + webReq + " ok.");
                        continue;
                    }
                    // A failure on one entry is logged and the loop continues with the next.
                    try {
                        AppLogger.debug(context, "retrying web req:" + webReq);
                        WebSendUtils.sendToWeb(context, webReq, true);
                    } catch (Exception e) {
                        AppLogger.error("", e);
                    }
                }
            }
        }
    }

    /**
     * customUrl is stored even when customUrlSwitch is false.
     */
    public static void saveWebSettings(Context context, boolean wifiOnly, boolean customUrlSwitch, String customUrl) {
        SettingsStore.getInstance(context).putValue(context, "FWD_WEB_WIFI_SWITCH", String.valueOf(wifiOnly));
        SettingsStore.getInstance(context).putValue(context, "DB_WEB_USE_CUSTOM_URL", String.valueOf(customUrlSwitch));
        SettingsStore.getInstance(context).putValue(context, "DB_WEB_CUSTOM_URL", customUrl);
    }

    public static void addWebTodo(Context context, SendWebRequest sms) {
        if (context == null) return;
        // A request whose smsKey already has a WEB status is not queued.
        if (hasWebStatus(context, getSmsKey(sms))) return;
        String todos = SettingsStore.getInstance(context).getValue(context, "FWD_WEB_TODOS");
        List<SendWebRequest> webReqTodos = new ArrayList<>();
        if (todos != null) {
            List<SendWebRequest> webReqs = JsonConverters.jsonToSendWebRequests(todos);
            if (webReqs != null && webReqs.size() > 0) {
                webReqTodos.addAll(webReqs);
            }
        }
        // contains uses SendWebRequest.equals, not the dedup hash that removeWebTodo matches on.
        if (!webReqTodos.contains(sms)) {
            webReqTodos.add(sms);
        } else {
            AppLogger.debug(context, "web todo " + sms.getBody() + " already added");
        }
        // The list is written back even when nothing was added.
        String value = JsonConverters.sendWebRequestsToJson(webReqTodos);
        SettingsStore.getInstance(context).putValue(context, "FWD_WEB_TODOS", value);
        AppLogger.debug(context, "web todo added, now size " + webReqTodos.size());
    }

    public static void forwardWebMessage(Context context, MsgFwdRequest m) {
        try {
            // No smsKey prop is set here, so dedup falls back to time, sender and body; the sender
            // also fills the sender name.
            SendWebRequest sms = new SendWebRequest();
            sms.setDeviceId(App.getDeviceId(context));
            sms.setBody(m.getContent());
            sms.setSmsId(m.getKey());
            sms.setSmsRecvTime(m.getRecvTime());
            sms.setBody(m.getContent());
            sms.setSmsFrom(m.getFrom());
            sms.setSmsFromName(m.getFrom());
            sms.setUserName(getWebUserName(context));
            sms.setOtherProps(new HashMap<>());
            sms.getOtherProps().put("ruleName", MsgFwdRequest.getTypeDesc(context, m));
            AppUtils.putAppInfo(context, sms.getOtherProps());
            // The last argument is true here, whereas sendWeb passes false through commitRemove.
            WebSendUtils.sendIfNotSent(context, sms, false, true);
        } catch (Exception e) {
            AppLogger.error("error when send web." + e.getMessage(), e);
        }
    }

    public static void sendWeb(Context context, ISMS msg, Rule fwdRule) {
        // Sends with commitRemove false and isSend true.
        sendWebWithOptions(context, msg, false, true, fwdRule);
    }

    public static void sendWebWithOptions(Context context, ISMS msgIn,
                                          boolean commitRemove, boolean isSend, Rule fwdRule) {
        // A blank body is skipped before any request is built.
        if (TextUtils2.isBlank(msgIn.getBody())) return;
        MessageIn msgIn1 = (MessageIn) msgIn;
        try {
            SendWebRequest sms = buildWebRequest(context, msgIn1, fwdRule);
            WebSendUtils.sendIfNotSent(context, sms, false, commitRemove);
        } catch (Exception e) {
            AppLogger.error("error when send web." + e.getMessage(), e);
        }
    }

    /**
     * Does nothing when the request has no props map.
     */
    public static void setSmsKey(SendWebRequest sms, String key) {
        if (sms.getOtherProps() != null) {
            sms.getOtherProps().put("smsKey", key);
        }
    }
}
