/*
 * Static helpers that carry a received SMS from rule match to forwarded text, sending, bookkeeping
 * and clean-up, and that report whether a message was already forwarded. forwardMessage is the
 * hub. It writes a forward log. For non-network forwards it stores three persistent marks: a
 * key-plus-destination flag, a hex digest of date, sender, body and destination, and a per-message
 * comma list of destinations. It then broadcasts, and writes the sent box, marks as read, notifies
 * and deletes as settings allow. isAlreadyForwarded reads these marks back, after first checking
 * the in-memory markedStates that forwardAndMarkState fills. The retry methods rescan recent inbox
 * messages and feed the unforwarded ones back in, either as a broadcast or through
 * SmsForwarder2.onRuleMatched.
 */
package com.brirodor.emailfwd.utils;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.util.Log;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.NotificationUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.ForwardLogDao2;
import com.brirodor.emailfwd.db.MessageProcessor;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.db.TaggedMessageStore;
import com.brirodor.emailfwd.domain.FwdLog;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MessageOut;
import com.brirodor.emailfwd.domain.NetMessageOut;
import com.brirodor.emailfwd.domain.ReplaceDynamicRule;
import com.brirodor.emailfwd.domain.ReplaceRule;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.domain.SMS;
import com.brirodor.emailfwd.domain.SMSForwardLog;
import com.brirodor.emailfwd.ui.main.SplashActivity;

import com.brirodor.emailfwd.utils.HashUtils;
import text.ListUtils;
import app.service.SmsContentObserver;
import app.service.SmsProcessor;
import app.service.UrlConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsForwardUtils {
    final static IntentFilter smsReceivedFilter = new IntentFilter(
            "android.provider.Telephony.SMS_RECEIVED");

    /**
     * In-process forward marks keyed by the hashCode of message key plus destination, with the
     * value true. forwardAndMarkState writes them and isAlreadyForwarded reads them. They last
     * only as long as the process, and the raw SparseArray returns Object, so the reader casts the
     * value back to boolean.
     */
    private static SparseArray markedStates = new SparseArray();
    /**
     * Serializes MessageIn objects into the JSON extra that retryKilledNewMessages broadcasts.
     */
    private static Gson gson = new Gson();

    /**
     * Built on the first shouldForwardByRule call with that call's context and reused by every
     * later call.
     */
    private static RuleMatcher forwarder;
    /**
     * Built on the first notifyMessageChanged call with the App passed at that time; App arguments
     * on later calls are not used to rebuild it.
     */
    private static SmsProcessor observerHolder;

    /**
     * Without READ_SMS the method returns before touching any observer. Otherwise it replaces the
     * observer kept on App with a fresh one, so repeated calls leave a single registered instance
     * from this path.
     */
    public static void registerSmsObserver(App app, Context context) {
        if (!PermissionUtils.hasAllPermissions(context, new String[]{"android.permission.READ_SMS"})) {
            AppLogger.warn("registerSMSObserver abort due to lack of the read sms permission");
            return;
        }
        try {
            // The App config slot holds the currently registered observer; a null value means none
            // is registered yet.
            SmsContentObserver contentObserver = app.getConfig();
            if (contentObserver != null) {
                context.getContentResolver().unregisterContentObserver(
                        contentObserver);
                app.setConfig(null);
                AppLogger.info(context, "old sms observer unregistered ok");
            }
        } catch (Exception e) {
            AppLogger.error("unRegisterSMSObserver error", e);
        } finally {
            // This runs in finally, so a new observer is registered and stored even when
            // unregistering the old one threw. The true flag also delivers changes to URIs under
            // smsUri.
            SmsContentObserver config = new SmsContentObserver(context);
            app.setConfig(config);
            context.getContentResolver().registerContentObserver(
                    UrlConstants.smsUri, true, config);
            AppLogger.info(context, "sms observer registered ok");
        }
    }

    /**
     * Returns null when the JSON yields no rules, which applyReplaceRules treats as no change.
     * Returns the input unchanged when anything throws.
     */
    private static String applyDynamicReplaceRules(Context context,
                                                   Rule matchingRule, String processedBody) {
        // build dynamic keywords
        try {
            String replacePattern = matchingRule
                    .getReplaceRuleDynamicJsonString();
            List<ReplaceDynamicRule> dynamicRules = JsonConverters.jsonToReplaceDynamicRules(replacePattern);

            if (ListUtils.isEmpty(dynamicRules)) {
                AppLogger.info(context, "dynamic rulelist json " + matchingRule.getReplaceRuleDynamicJsonString() + " can not convert to object.");
                return null;
            }

            String replacedBody = processedBody;
            // Rules run in list order, and each rule matches against the output of the one before
            // it, so an earlier rule can create or remove text that a later rule sees.
            for (ReplaceDynamicRule dynamicRule : dynamicRules) {
                // Each rule's fromPattern is turned into a regex by RegexUtils around the
                // "(dynamic_content)" placeholder. The matched content is then replaced by the
                // rule's to value.
                Pattern dynamicPattern = Pattern
                        .compile(RegexUtils.buildDynamicPattern(
                                "(dynamic_content)", dynamicRule.getFromPattern()));

                Matcher fromDynamicMatcher = dynamicPattern
                        .matcher(replacedBody);

                replacedBody = RegexUtils.replaceDynamicContent(
                        fromDynamicMatcher, replacedBody, dynamicRule.getTo());
            }
            return replacedBody;
        } catch (Exception e) {
            AppLogger.logErrorToDb(context, "error when replace dynamic keywords for message:" + processedBody + "," + "pattern:" + matchingRule.getReplaceRuleDynamicJsonString(), e);
            return processedBody;
        }
    }

    /**
     * String.replace is literal rather than regex and replaces every occurrence. For example, from
     * "code" to "OTP" turns "code 1234, code" into "OTP 1234, OTP".
     */
    private static String replaceKeyword(Context context, String processedBody,
                                         String from, String to) {
        return processedBody.replace(from, to);
    }

    /**
     * Static keyword replacement with rules applied in list order, each on the previous result.
     * Rules "a"→"b" then "b"→"c" turn "a" into "c". Any exception, including a null rule list from
     * the JSON, returns the untouched input and drops any partial replacements.
     */
    private static String applyStaticReplaceRules(Context context,
                                                  Rule matchingRule, String processedBody) {
        String keywordReplaceRules = matchingRule.getReplaceRuleJsonString();

        // apply simple text replacement
        String replacedBody = processedBody;
        try {
            List<ReplaceRule> replaceRules = JsonConverters.jsonToReplaceRules(keywordReplaceRules);

            for (ReplaceRule replaceRule : replaceRules) {
                replacedBody = replaceKeyword(context, replacedBody,
                        replaceRule.getFrom(), replaceRule.getTo());
            }
        } catch (Exception e) {
            AppLogger.error("error when replace keywords", e);
            // return the original body if there is any error
            return processedBody;
        }
        return replacedBody;
    }

    /**
     * The stored message text is the rule's realForwardedContent, which buildForwardContent sets,
     * and not the body argument. With a null rule no text is set.
     */
    private static void recordForwardLog(String fromAddr, String toAddr,
                                         String body, Context context, boolean realForwardByNet,
                                         String sentResult, Rule rule) {
        SMSForwardLog log = new SMSForwardLog();
        log.setFrom(fromAddr);
        log.setTo(toAddr);
        if (rule != null) {
            log.setMsg(rule.getRealForwardedContent());
        }
        log.setTime(System.currentTimeMillis());
        log.setSentResult(sentResult);
        // When the log goes to the database, ext1 holds "true" or "false" for network forwarding.
        log.setExt1(String.valueOf(realForwardByNet));
        // 保存到数据库
        ForwardLogDao2.getInstance(context).insertLog(context, log);

        // After the insert, ext1 is reassigned to the rule description so that FwdCounter records
        // that description instead.
        if (rule != null) {
            log.setExt1(rule.getDescription());
        }
        FwdCounter.record(context, FwdLog.getLog(log));
    }

    /**
     * Sends an in-process LocalBroadcastManager broadcast carrying the message key. The action
     * name is also used as the extra name. Failures are only logged.
     */
    private static void broadcastForwardedMessage(Context context, String key) {
        try {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent(
                    "com.sampledev.wozhuan3.FWD_BYNET_OK");
            intent.putExtra(
                    "com.sampledev.wozhuan3.FWD_BYNET_OK", key);
            broadcaster.sendBroadcast(intent);
            AppLogger.debug(context, "broadcast new message fwded:" + key);
        } catch (Exception e) {
            AppLogger.error("", e);
        }
    }

    /**
     * Splits the text with the platform SmsManager and sends each part with its own sent and
     * delivered PendingIntent. It also writes a sent-box row itself, then calls App.stopServices.
     */
    public static void sendMultipartSms(Context context, String message,
                                        String to) {
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> messageList = smsManager.divideMessage(message);

        int messageCount = messageList.size();

        // 状态报告保存各分段发送的结果
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        // 状态报告保存各分段发送的结果
        ArrayList<PendingIntent> deliverIntents = new ArrayList<>();

        for (int i = 0; i < messageCount; i++) {
            Intent sentIntent = new Intent("com.wozhuan.SMS_SENT");
            // Only the last part's sent intent carries LAST_PART, the full text and the number, so
            // a receiver can act once per message rather than once per part.
            if (i == (messageCount - 1)) {
                sentIntent.putExtra("LAST_PART", "true");
                sentIntent.putExtra("message", message);
                sentIntent.putExtra("toPhoneNumber", to);
            }
            // The request code is the current time in milliseconds truncated to an int, plus the
            // part index, so parts built within the same millisecond get distinct codes.
            int reqCode = (int) Calendar.getInstance().getTimeInMillis() + i;
            PendingIntent realSentPendingIntent = AndroidUtils.createPendingIntentDefault(context,
                    reqCode, sentIntent, AndroidUtils.PendingIntentType.broadcast);
            sentIntents.add(realSentPendingIntent);

            Intent deliverIntent = new Intent(
                    "com.wozhuan.SMS_DELIVERED");
            deliverIntent.putExtra("toPhoneNumber", to);
            deliverIntent.putExtra("message", message);
            PendingIntent realDeliveredPendingIntent = AndroidUtils.createPendingIntentDefault(context,
                    (int) Calendar.getInstance().getTimeInMillis(),
                    deliverIntent, AndroidUtils.PendingIntentType.broadcast);
            deliverIntents.add(realDeliveredPendingIntent);
        }

        // A null service-center address makes SmsManager use the default one.
        smsManager.sendMultipartTextMessage(to, null, messageList,
                sentIntents, deliverIntents);

        // save to db
        ContentValues cv = new ContentValues();
        // The sent-box row has only address and body; every other column is left to the provider.
        cv.put("address", to);
        cv.put("body", message);
        context.getApplicationContext().getContentResolver()
                .insert(Uri.parse("content://sms/sent"), cv);
        App.stopServices(context);
    }

    public static void sendSmsAndRecord(Context context, String message,
                                        String to) {
        // Uses the default SmsManager; the overload below takes a specific SIM's manager.
        sendSmsAndRecord(context, message, to, SmsManager.getDefault());
    }

    /** Sends through the given SIM's manager. */
    public static void sendSmsAndRecord(Context context, String message, String to, SmsManager smsManager) {
        ArrayList<String> messageList = null;
        try {
            // If splitting throws, the whole message is sent as a single part.
            messageList = smsManager.divideMessage(message);
        } catch (Exception e) {
            // 拆分失败直接用原内容发出去
            messageList = new ArrayList<>();
            messageList.add(message);
        }

        int messageCount = messageList.size();

        // 状态报告保存各分段发送的结果
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();

        // Same last-part tagging as sendMultipartSms. No delivery intents are built here, and null
        // is passed for them when sending.
        for (int i = 0; i < messageCount; i++) {
            Intent sentIntent = new Intent("com.wozhuan.SMS_SENT");
            if (i == (messageCount - 1)) {
                sentIntent.putExtra("LAST_PART", "true");
                sentIntent.putExtra("message", message);
                sentIntent.putExtra("toPhoneNumber", to);
            }
            PendingIntent realSentPendingIntent = AndroidUtils.createPendingIntentDefault(context,
                    (int) Calendar.getInstance().getTimeInMillis() + i,
                    sentIntent, AndroidUtils.PendingIntentType.broadcast);
            sentIntents.add(realSentPendingIntent);
        }
        try {
            // A send failure is only logged; the message is still saved below and services are
            // still stopped.
            smsManager.sendMultipartTextMessage(to, null, messageList,
                    sentIntents, null);
        } catch (Exception e) {
            // 异常也不影响正常流程
            AppLogger.error("", e);
        }
        // save to db
        try {
            // The record is saved through SmsForwarder.saveSms whatever the send outcome was, and
            // its own failure is only logged.
            SMS sms2Save = new SMS(to, message, 0, DateTimeUtils
                    .currentDateTimeString(), 1, 2);

            SmsForwarder.saveSms(context, sms2Save);
        } catch (Exception e) {
            AppLogger.error("", e);
        }
        App.stopServices(context);
    }

    /**
     * Sets the in-memory mark before forwarding. isAlreadyForwarded therefore reports this key and
     * destination as done even before the persistent marks are written. Passing byNet false means
     * forwardMessage also writes those persistent marks.
     */
    public static void forwardAndMarkState(Context context, MessageIn messageIn,
                                           String toAddr, Rule rule) {
        // 在内存中标记已转发，避免重复发送
        String stateId = messageIn.getKey() + toAddr;
        if (markedStates != null) {
            markedStates.put(stateId.hashCode(), true);
        }
        forwardMessage(context, messageIn, toAddr, false, rule);
    }

    /**
     * Builds the string recvDate + fromAddr + smsBody + toAddr. For example, 1000, "10086", "hi",
     * "a@b" gives "100010086hia@b". Its hex digest is stored as "true" in
     * MSG_PROCESS_STATE_MAP_BY_CONTENT, and any failure is dropped silently.
     */
    private static void saveStateByContent(Context context, long recvDate,
                                           String fromAddr, String key, String toAddr, String smsBody,
                                           boolean byNet) {
        //byNet is not used
        String uniqueContentKey = recvDate + fromAddr + smsBody + toAddr;
        try {
            String md5DigestDB = HashUtils.digestHex(uniqueContentKey);
            // 存储发送标记方便后续查重
            SettingsStore.getInstance(context).putMapEntry(context,
                    "MSG_PROCESS_STATE_MAP_BY_CONTENT", md5DigestDB, "true");
        } catch (Exception e) {
        }
    }

    /**
     * Keeps one comma-joined destination list per message key. The first forward stores "a@x" and
     * a later one to "b@y" appends to give "a@x,b@y". A destination already in the list returns
     * without writing. getForwardedToNames and getForwardedToAddresses read this list.
     */
    private static void saveForwardedByKey(Context context, long recvDate,
                                           String fromAddr, String toAddr, String smsBody) {
        String messageId = MessageIn.getKey(recvDate, fromAddr, smsBody);
        AppLogger.info(context, "setForwardedByKey from " + fromAddr + ",body:" + smsBody + ",to " + toAddr + ",key:" + messageId);
        // 存储到数据库方便查询转发历史
        String result = SettingsStore.getInstance(context).getMapEntry(context,
                "DB_MESSAGE_IN_FWD_STATE_MAP", messageId);
        if (result == null) {
            SettingsStore.getInstance(context).putMapEntry(context,
                    "DB_MESSAGE_IN_FWD_STATE_MAP", messageId, toAddr);
        } else {
            // 判断已存在是否有当前的转发地址
            String[] destArray = result.split(",");
            if (destArray != null) {
                for (String dest : destArray) {
                    if (dest.equals(toAddr)) {
                        AppLogger.warn("found fwdlog " + result + " for message:" + messageId + " to " + toAddr);
                        return;
                    }
                }
            }
            // 追加到列表
            try {
                SettingsStore.getInstance(context).putMapEntry(context,
                        "DB_MESSAGE_IN_FWD_STATE_MAP", messageId, result + "," + toAddr);
            } catch (Exception e) {
                AppLogger.error("error update value of " + messageId, e);
            }
        }
    }

    /**
     * Writes the key+destination flag that isAlreadyForwarded checks right after the in-memory
     * marks.
     */
    private static void saveFwdStateMap(Context context, String key,
                                        String toAddr) {
        String fwdStateMapKey = key + toAddr;
        SettingsStore.getInstance(context).putMapEntry(context, "FWD_STATE_MAP", fwdStateMapKey, "true");

    }

    /**
     * Returns before doing anything when key, toAddr or body is null. The steps then run in a
     * fixed order: log, persistent marks (non-network only), broadcast, optional sent-box copy,
     * optional mark-read, notification, optional delete.
     */
    public static void forwardMessage(Context context, MessageIn messageIn,
                                      String toAddr, boolean byNet, Rule rule) {
        long recvDate = messageIn.getRecvDate();
        String fromAddr = messageIn.getFromAddress();
        String body = messageIn.getBody();
        String messageId = messageIn.getMessageId();
        String key = messageIn.getKey();
        String smsBody = messageIn.getBody();
        String toAddress = toAddr;
        // Every log written from this method records SENT_OK; this method does not wait for a send
        // result.
        String sentResult = "SENT_OK";

        if (key == null || toAddr == null || smsBody == null) {
            return;
        }
        // 保存转发历史记录
        recordForwardLog(fromAddr, toAddr, body, context, byNet, sentResult, rule);
        // Network forwards skip all three persistent marks. isAlreadyForwarded can still find them
        // through the in-memory mark or the sent-box scan.
        if (!byNet) {
            saveFwdStateMap(context, key, toAddr);
            saveStateByContent(context, recvDate, fromAddr, key, toAddr, smsBody, byNet);
            saveForwardedByKey(context, recvDate, fromAddr, toAddr, smsBody);
            AppLogger.debug(context, "setforwarded to " + toAddr + " ok.");
        }
        // 转发广播通知
        broadcastForwardedMessage(context, key);
        String sentBoxStr = SettingsStore.getInstance(context).getValue(context, "FWD_TO_SENTBOX");
        boolean insertSentBox = false;
        // Boolean.valueOf is true only for "true", ignoring case; null or any other value leaves
        // the sent-box copy off.
        if (sentBoxStr != null && Boolean.valueOf(sentBoxStr)) {
            insertSentBox = true;
        }
        // 是否写入发件箱
        if (insertSentBox) {
            if (!byNet) {
                // buildForwardContent also stores its result on the rule as realForwardedContent.
                insertSentSms(context, toAddress, buildForwardContent(context, smsBody, fromAddr, rule, messageIn));
            } else {
                MessageOut newMessageOut = new NetMessageOut();
                newMessageOut.setSentDate(System.currentTimeMillis());
                newMessageOut.setToAddress(toAddress);
                newMessageOut.setBody(buildForwardContent(context, smsBody, fromAddr, rule, messageIn));
            }
        }
        // mark sms read
        markReadIfEnabled(context, byNet, messageId);
        notifyUserOfForward(context, fromAddr, toAddr, smsBody, "SMS");
        // 是否删除
        deleteSmsIfEnabled(context, byNet, messageId);
    }

    /**
     * Creates the state map when it is missing, then sets MANUAL_FWD to true; isManualForward
     * reads this flag.
     */
    public static void markManualForward(MessageIn messageIn) {
        Map<String, Object> states = messageIn.getStates();
        if (states == null) {
            states = new HashMap<String, Object>();
        }
        states.put("MANUAL_FWD", true);
        messageIn.setStates(states);
    }

    /**
     * The setting must equal "true" exactly, which is case-sensitive, unlike the Boolean.valueOf
     * checks elsewhere. Any exception is ignored.
     */
    private static void markReadIfEnabled(Context context, boolean byNet, String messageId) {
        // mark sms read
        try {
            String markRead = SettingsStore.getInstance(context).getValue(context, "fwd_set_read");
            if (markRead != null && markRead.equals("true")) {
                markSmsRead(context, messageId);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing when context or id is null. Otherwise it sets read on inbox rows whose _id
     * equals smsID, and calls App.stopServices only after the update returns without throwing.
     */
    public static void markSmsRead(Context context, String smsID) {

        if (context == null || smsID == null)
            return;

        try {

            ContentValues cv = new ContentValues();
            cv.put("read", true);
            context.getContentResolver().update(Uri.parse("content://sms/inbox"), cv, "_id=" + smsID, null);
            Log.d("EmailZhuan", "update " + smsID + " message as read ok.");
            App.stopServices(context);
        } catch (Exception e) {
            Log.e("Mark Read", "Error in Read: " + e.toString());
        }
    }

    /**
     * body2 must be non-null. When body2 contains the separator string, it is cut at the
     * separator's last occurrence before an exact comparison. For example, "hello" plus separator
     * plus "Tom" matches body "hello".
     */
    public static boolean isSameBodyWithSuffix(Context context, String body, String body2) {
        // 比较内容时可能带有转发短信后缀，对比时要去掉这个后缀。
        String suffix = context.getString(R.string.string_main_sec);

        if (body2.indexOf(suffix) != -1) {
            body2 = body2.substring(0, body2.lastIndexOf(suffix));
            return body2.equals(body);
        } else {
            return body2.equals(body);
        }
    }

    /**
     * Copies the message body as plain text labelled "Copied Text". It returns true whenever no
     * exception is thrown.
     */
    public static boolean copyToClipboard(Context context, ISMS sms) {
        String msgText = sms.getBody();
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", msgText);
        clipboard.setPrimaryClip(clip);
        return true;
    }

    /**
     * Static replacement runs first and dynamic replacement runs on its result. A blank result
     * from either step is ignored and the previous text is kept, so a rule that would reduce "ok"
     * to "" leaves "ok".
     */
    private static String applyReplaceRules(Context context, String body,
                                            Rule matchingRule) {
        String replacedBody = body;

        if (matchingRule == null)
            return replacedBody;

        if (TextUtils2.isNotBlank(matchingRule.getReplaceRuleJsonString())) {
            AppLogger.info(context, "found replace rule for message " + body);
            String newbody = applyStaticReplaceRules(context, matchingRule, replacedBody);
            if (TextUtils2.isNotBlank(newbody)) {
                replacedBody = newbody;
            }
        }
        if (TextUtils2.isNotBlank(matchingRule.getReplaceRuleDynamicJsonString())) {
            AppLogger.info(context, "found dynamic replace rule for message " + replacedBody);
            String newbody = applyDynamicReplaceRules(context, matchingRule, replacedBody);
            if (TextUtils2.isNotBlank(newbody)) {
                replacedBody = newbody;
            }
        }
        return replacedBody;
    }

    /**
     * 截取文本前面或后面的一部分内容转发
     */
    private static String truncateForwardContent(Context context, String body, Rule rule) {
        // Returns the body unchanged when there is no rule or neither prefix nor suffix mode is
        // on.
        if (rule == null || (!rule.isOnlyFwdPrefixLength() && !rule.isOnlyFwdSuffixLength())) {
            return body;
        }
        StringBuffer buffer = new StringBuffer();
        // The prefix wins when both modes are on and its length is valid. A length must be above
        // zero and below the body length: for "123456789", prefix 4 gives "1234", suffix 3 gives
        // "789", and prefix 9 gives the full body.
        if (rule.isOnlyFwdPrefixLength() && rule.getFwdPrefixLength() > 0 && rule.getFwdPrefixLength() < body.length()) {
            buffer.append(body.substring(0, rule.getFwdPrefixLength()));
        } else if (rule.isOnlyFwdSuffixLength() && rule.getFwdSuffixLength() > 0 && rule.getFwdSuffixLength() < body.length()) {
            buffer.append(body.substring(body.length() - rule.getFwdSuffixLength()));
        }
        // An empty buffer means no cut applied, so the full body is used.
        if (buffer.length() == 0) {
            buffer.append(body);
        }
        return buffer.toString();
    }

    //app被杀死之后重试一遍最近一天内尚未处理的短信
    public static void retryKilledNewMessages(Context context) {
        // 如果没有规则，直接返回
        int rulesCnt = RuleDao.countRules(context);
        // With no rules, nothing can match, so the inbox is not read.
        if (rulesCnt <= 0) {
            AppLogger.info(context, "rule is zero, checkAndRetryKilledNewMessages abort");
            return;
        }
        AppLogger.info(context, "start checkAndRetryKilledNewMessages");
        // 24 * 3600 * 1000 is 86,400,000 ms, one day, and it fits in an int.
        List<ISMS> inboxSMSes = SmsRepository.readSMSSince(context, System
                .currentTimeMillis() - 24 * 3600 * 1000);

        if (ListUtils.isEmpty(inboxSMSes)) {
            AppLogger.info(context, "empty inbox checkAndRetryKilledNewMessages abort");
            return;
        }

        List<MessageIn> needsProcessMessageIns = new ArrayList<MessageIn>();

        for (ISMS sms : inboxSMSes) {
            // Outgoing messages are skipped; every other item is treated as a MessageIn.
            if (sms instanceof MessageOut) continue;
            MessageIn messageIn = (MessageIn) sms;

            // 已经处理的排除
            if (!MessageProcessor.getInstance(context).isProcessed(messageIn)) {
                // Only messages that MessageProcessor does not report as processed are queued for
                // retry.
                needsProcessMessageIns.add(messageIn);
            }
        }
        if (ListUtils.isEmpty(needsProcessMessageIns)) {
            return;
        }
        AppLogger.info(context, "There are " + needsProcessMessageIns.size() + " sms to retry after killed");

        for (MessageIn messageIn : needsProcessMessageIns) {
            // Each pending message is broadcast as JSON so a receiver can handle it as a new
            // message. The one-second sleep between messages blocks the calling thread for about
            // one second per message.
            BroadcastHelper.sendBroadcastWithExtra(context,
                    "com.example.wozhuan3.SO_CHANGED_MI",
                    gson.toJson(messageIn));

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
        }
        AppLogger.info(context, "done, " + needsProcessMessageIns.size() + " sms retry done after killed");
    }

    public static void checkUnforwardedSms(Context context, boolean timerTriggered, int inboxHours) {
        // The whole check is skipped unless autoswitch reads "true", ignoring case.
        String autoSwitch = SettingsStore.getInstance(context).getValue(context, "autoswitch");
        if (autoSwitch == null || !Boolean.valueOf(autoSwitch)) {
            AppLogger.debug(context, "forward is off,checkUnForwardedSMS aborted.");
            return;
        }

        if (!timerTriggered) {
            SettingsStore.getInstance(context).getValue(context, "CHECK_UNFWD_SMS");
        }
        List<Rule> rules = RuleDao.getUserRules(context);
        // Without user rules nothing can match, so the logs and inbox are not read.
        if (rules == null || rules.size() == 0) {
            return;
        }

        // All forward logs are loaded once and shared by every rule's check below.
        List<SMSForwardLog> fwdLogs = ForwardLogDao2.getInstance(context).getAllLogs(context);

        List<MessageIn> inboxSMSes = SmsRepository.readInboxSMSWithinMinutes(context, inboxHours);

        AppLogger.info(context, "there are " + inboxSMSes.size() + " last one hour inbox sms to check unforwarded");
        List<MessageIn> lastOneHourSMSes = new ArrayList<MessageIn>();
        long currentTimeMillis = System.currentTimeMillis();
        for (MessageIn item : inboxSMSes) {
            // inboxHours is used as minutes here: 30 gives 30 * 60 * 1000 = 1,800,000 ms. The loop
            // stops at the first message older than the window, so only the leading run of the
            // list is kept.
            if (currentTimeMillis - item.getRecvDate() > inboxHours * 60 * 1000) {
                break;
            }
            lastOneHourSMSes.add(item);
        }
        List<MessageIn> lastOneHourSMSesByForwardTime = new ArrayList<MessageIn>();
        for (MessageIn item : lastOneHourSMSes) {
            // Drops messages that DateTimeUtils says fall outside the configured forward time.
            if (DateTimeUtils.isWithinForwardTime(context, item)) {
                lastOneHourSMSesByForwardTime.add(item);
            }
        }

        AppLogger.info(context, "there are " + lastOneHourSMSesByForwardTime.size() + " last " + inboxHours + " minutes inbox sms to real check unforwarded");

        for (Rule rule : rules) {
            if (!rule.isEnable()) {
                continue;
            }
            List<MessageIn> unForwardedMessages = SmsRepository.checkUnForwardedInbox(context, rule, fwdLogs, lastOneHourSMSesByForwardTime);
            if (unForwardedMessages != null && unForwardedMessages.size() > 0) {
                for (MessageIn item : unForwardedMessages) {

                    // The later of update and create time, so editing a rule moves its cut-off
                    // forward.
                    long ruleDate = rule.getUpdateTime() > rule.getCreateTime() ? rule.getUpdateTime() : rule.getCreateTime();
                    // A message is retried only if it arrived at or after that cut-off and within
                    // the last 8,640,000 ms, which is 2.4 hours. Older ones are logged and
                    // skipped.
                    if (item.getRecvDate() >= ruleDate && item.getRecvDate() > System.currentTimeMillis() - 8640000L) {
                        Log.d("EmailZhuan", "forward loudiao sms:" + item.getFromAddress() + "," + item.getRecvDate() + ",body=" + item.getBody() + ",rule date:" + ruleDate);
                        SmsForwarder2.onRuleMatched(context, item, rule, true, true);
                    } else {
                        Log.w("EmailZhuan", "message before rule create/update time,not retried." + item.getBody());
                    }

                }
            }
        }
    }

    /**
     * Single-rule version of checkUnforwardedSms with a fixed six-hour window. It uses
     * filterUnForwardedInbox and passes false as the first flag to onRuleMatched.
     */
    public static void checkUnforwardedSmsForRule(Context context, Rule rule) {
        String autoSwitch = SettingsStore.getInstance(context).getValue(context, "autoswitch");
        if (autoSwitch == null || !Boolean.valueOf(autoSwitch)) {
            AppLogger.debug(context, "forward is off,checkUnForwardedSMSForRule aborted.");
            return;
        }
        List<SMSForwardLog> fwdLogs = ForwardLogDao2.getInstance(context).getAllLogs(context);
        List<MessageIn> inboxSMSes = SmsRepository.readInboxSMSWithinHours(context, 6);

        AppLogger.debug(context, "there are " + inboxSMSes.size() + " last one hour inbox sms to checkUnForwardedSMSForRule");
        List<MessageIn> lastOneHourSMSes = new ArrayList<MessageIn>();
        long currentTimeMillis = System.currentTimeMillis();
        for (MessageIn item : inboxSMSes) {
            // 60 * 1000 * 60 * 6 is 21,600,000 ms, six hours. As in the timer path, the scan stops
            // at the first older message.
            if (currentTimeMillis - item.getRecvDate() > 60 * 1000 * 60 * 6) {
                break;
            }
            lastOneHourSMSes.add(item);
        }
        List<MessageIn> lastOneHourSMSesByForwardTime = new ArrayList<MessageIn>();
        for (MessageIn item : lastOneHourSMSes) {
            if (DateTimeUtils.isWithinForwardTime(context, item)) {
                lastOneHourSMSesByForwardTime.add(item);
            }
        }

        AppLogger.debug(context, "there are " + lastOneHourSMSesByForwardTime.size() + " last one hour inbox sms to real checkUnForwardedSMSForRule");
        // 匹配当前规则
        if (!rule.isEnable()) {
            return;
        }
        List<MessageIn> unForwardedMessages = SmsRepository.filterUnForwardedInbox(context, rule, fwdLogs, lastOneHourSMSesByForwardTime, false);
        if (unForwardedMessages != null && unForwardedMessages.size() > 0) {
            for (MessageIn item : unForwardedMessages) {
                AppLogger.debug(context, "start fwd loudiao message " + item.getMessageId() + " for rule:" + rule.getDescription());
                SmsForwarder2.onRuleMatched(context, item, rule, false, true);
            }
        }
    }

    /**
     * Runs checkUnforwardedSmsForRule on the ThreadPoolHelper pool and returns at once. The caller
     * gets no result or error from it.
     */
    public static void checkUnforwardedSmsForRuleAsync(final Context context, final Rule rule) {
        ThreadPoolHelper.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                checkUnforwardedSmsForRule(context, rule);
            }
        });

    }

    /**
     * Deletes only when fwd_delete_sms equals "true" exactly; errors are ignored.
     */
    private static void deleteSmsIfEnabled(Context context, boolean byNet, String messageId) {
        try {
            String markRead = SettingsStore.getInstance(context).getValue(context, "fwd_delete_sms");
            if (markRead != null && markRead.equals("true")) {
                deleteSmsById(context, messageId);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * delete inbox sms by sender address
     */
    public static void deleteInboxSmsByAddress(Context context,
                                               String address) {
        // Queries inbox rows for the address, then deletes each matching row by id, further
        // restricted to that row's own date value. App.stopServices is called only when at least
        // one row was found.
        try {
            // 得到收信箱Uri
            Uri uri = Uri.parse("content://sms/inbox");
            // 通过内容解析者查询收信箱
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{"_id", "thread_id", "address", "person",
                            "date", "body"}, " address=?", new String[]{address}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) { // 游标移至第一条
                    do {
                        long id = cursor.getLong(0);
                        String myAddress = cursor.getString(2);// 手机号
                        Log.i("EmailZhuan", "0>" + cursor.getString(0) + "1>"
                                + cursor.getString(1) + "2>"
                                + cursor.getString(2) + "<-1>"
                                + cursor.getString(3) + "4>"
                                + cursor.getString(4) + "5>"
                                + cursor.getString(5));
                        Log.i("EmailZhuan", "date" + cursor.getString(0)
                        );

                        // Java-side equality on the stored address repeats the query's filter
                        // before each delete.
                        if (myAddress.equals(address)) {// 如果是他（她）的号码
                            // 执行删除
                            context.getContentResolver().delete(
                                    Uri.parse("content://sms/" + id),
                                    "date=?",
                                    new String[]{cursor.getString(4)});
                            Log.i("EmailZhuan", "Delete success.........");
                        }
                    }
                    while (cursor.moveToNext());
                    App.stopServices(context);
                }
            }
        } catch (Exception e) {
            Log.e("EmailZhuan", e.toString(), e);
        }
    }

    /**
     * Returns the provider's deleted-row count, or 0 when deletion throws. The success log line is
     * written whatever the count is.
     */
    public static int deleteSmsById(Context context, String id) {
        int ret = 0;
        try {
            Uri uri = Uri.parse("content://sms/" + id);
            int count = context.getContentResolver().delete(uri, null, null);
            Log.i("EmailZhuan", "Delete success.........");
            ret = count;
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Deletes by provider id in the same way as deleteSmsById, returning the count or 0 on
     * failure.
     */
    public static int deleteSmsByIdForMessage(Context context, String id, ISMS message) {
        int ret = 0;
        try {
            Uri uri = Uri.parse("content://sms/" + id);
            int count = context.getContentResolver().delete(uri, null, null);
            Log.i("EmailZhuan", "Delete success.........");
            ret = count;
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }


    /**
     * delte sms which is in the inbox
     * based on sms content and  sender address.
     */
    public static int deleteInboxSmsByBodyAndAddress(Context context,
                                                     String content, String address) {
        // Remains 0 when no row matches or the query fails.
        int ret = 0;
        try {
            // 得到收信箱Uri
            Uri uri = Uri.parse("content://sms/inbox");
            // 通过内容解析者查询收信箱
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{"_id", "thread_id", "address", "person",
                            "date", "body"}, " address=?", new String[]{address}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) { // 游标移至第一条
                    ret = 0;
                    do {
                        long id = cursor.getLong(0);// 获取手机号对应的信息 id
                        String myAddress = cursor.getString(2);// 手机号
                        String smsbody = cursor.getString(5);
                        Log.i("EmailZhuan", "0>" + cursor.getString(0) + "1>"
                                + cursor.getString(1) + "2>"
                                + cursor.getString(2) + "<-1>"
                                + cursor.getString(3) + "4>"
                                + cursor.getString(4) + "5>"
                                + cursor.getString(5));
                        Log.i("EmailZhuan", "date" + cursor.getString(0)
                        );

                        // Requires both an exact body match and an exact address match before
                        // deleting.
                        if (content.equals(smsbody)
                                && myAddress.equals(address)) {// 如果是他（她）的号码
                            // 并且短信 内容相同
                            // 执行删除
                            int count = context.getContentResolver().delete(
                                    Uri.parse("content://sms/" + id),
                                    "date=?",
                                    new String[]{cursor.getString(4)});
                            // Each match overwrites ret, so the result is the count from the last
                            // matching delete, not a total. Two matching rows deleted one each
                            // return 1.
                            ret = count;
                            Log.i("EmailZhuan", "Delete success.........");
                        }
                    }
                    while (cursor.moveToNext());
                    App.stopServices(context);
                }
            }
        } catch (Exception e) {
            Log.e("EmailZhuan", e.toString(), e);
        }

        return ret;
    }

    public static void writeForwardLog(Context ctx, String strID) {
        // Removes the tags TaggedMessageStore holds for this id.
        TaggedMessageStore.getInstance(ctx).deleteTags(strID);
    }

    /**
     * Builds the forwarded text in this order: title prefix "Title: body", replace rules,
     * truncation, a monitored-email prefix "[x]: ", the account suffix, source number and name,
     * then the signature " -- sig". Truncation runs after the title prefix, so the title counts
     * toward the prefix or suffix length.
     */
    public static String buildForwardContent(Context context, String smsBody, String fromAddress, Rule rule, MessageIn messageIn) {
        String forwardContent = smsBody;
        String sourceTitle = "";
        if (messageIn != null) {
            sourceTitle = messageIn.getTitle();
        }
        if (TextUtils2.isNotBlank(sourceTitle)) {
            forwardContent = sourceTitle + ": " + smsBody;
        }
        String containNO = SettingsStore.getInstance(context).getValue(context, "contain_source_number");
        String containName = SettingsStore.getInstance(context).getValue(context, "contain_source_name");
        String fwdContentSeparator = context.getString(R.string.string_main_sec);
        String content = null;
        // The contact name is looked up once and used only when the name setting asks for it.
        String contactPerson = ContactUtils.lookupName(context, fromAddress);
        forwardContent = applyReplaceRules(context, forwardContent, rule);//替换或过滤

        forwardContent = truncateForwardContent(context, forwardContent, rule);//截取一部分来的转发
        if (messageIn != null && TextUtils2.isNotBlank(messageIn.getMonitoredEmail())) {
            forwardContent = "[" + messageIn.getMonitoredEmail() + "]: " + forwardContent;
        }

        String userEmail = AppUtils.getUserEmail(context);
        if (TextUtils2.isNotBlank(userEmail) && IncludeOwnerSettings.isIncludeOwnerOn(context)) {
            forwardContent = forwardContent + context.getString(R.string.via_account) + userEmail;
        }

        //source number is not included
        if (containNO == null || containNO.equals(UrlConstants.notContainSourceNumberKey)) {
            // Number not included. For example, body "code 1234" with name inclusion on and
            // contact "Tom" gives "code 1234" followed directly by the separator and "Tom". With
            // no contact found, the body stands alone.
            if (containName != null && containName.equals(UrlConstants.containSourceNameKey)) {
                if (contactPerson != null) {
                    content = forwardContent + fwdContentSeparator
                            + contactPerson;
                } else {
                    content = forwardContent;
                }
            } else {
                content = forwardContent;
            }
        } else {
            // Number included. With contact "Tom" from 10086 this gives "code 1234 " + separator +
            // "Tom( 10086 )". Without a name the number is padded with spaces on both sides.
            if (containName != null && containName.equals(UrlConstants.containSourceNameKey)) {
                if (contactPerson != null) {
                    content = forwardContent + " " + fwdContentSeparator + contactPerson + "( " + fromAddress + " )";
                } else {
                    content = forwardContent + " " + fwdContentSeparator + " " + fromAddress + " ";
                }
            } else {
                content = forwardContent + " " + fwdContentSeparator + " " + fromAddress + " ";
            }
        }
        //签名
        String signature = SettingsStore.getInstance(context).getValue(context, "FWD_SIGNATURE_SWITCH");
        // The signature is appended only when the switch reads "true" (any case) and the suffix
        // text is non-empty.
        if (signature != null && Boolean.parseBoolean(signature)) {
            signature = SettingsStore.getInstance(context).getValue(context, "FWD_SUFFIX_CONTENT");
            if (signature != null && signature.length() > 0) {
                content = content + " -- " + signature;
            }
        }
        if (rule != null) {
            // Stored on the rule so that recordForwardLog can log the text that was actually
            // built.
            rule.setRealForwardedContent(content);
        }
        return content;
    }

    /**
     * Reads the comma list that saveForwardedByKey wrote and shows each destination's contact name
     * where one is found, otherwise the raw address. The results are joined with commas. Returns
     * "" when nothing is recorded.
     */
    public static String getForwardedToNames(Context context, MessageIn item) {
        String key = MessageIn.getKey(item.getRecvDate(), item.getFromAddress(), item.getBody());
        String fwdedDestKeys = SettingsStore.getInstance(context).getMapEntry(context, "DB_MESSAGE_IN_FWD_STATE_MAP", key);
        StringBuffer destNames = new StringBuffer();
        if (fwdedDestKeys != null) {
            List<String> destAddressArray = new ArrayList<String>();

            // 拆分已转发的地址列表
            if (fwdedDestKeys.indexOf(",") == -1) {
                destAddressArray.add(fwdedDestKeys);
            } else {
                String[] destArray = fwdedDestKeys.split(",");
                if (destArray != null) {
                    for (String destAddr : destArray) {
                        destAddressArray.add(destAddr);
                    }
                }
            }

            for (String item2 : destAddressArray) {
                String contactName = ContactUtils.lookupName(context, item2);

                if (contactName != null && contactName.length() > 0) {
                    item2 = contactName;
                }

                if (destNames.length() > 0) {
                    destNames.append("," + item2);
                } else {
                    destNames.append(item2);
                }
            }
        }
        return destNames.toString();
    }

    /**
     * Same lookup as getForwardedToNames but returns the raw addresses, joined with commas, and ""
     * when nothing is recorded.
     */
    public static String getForwardedToAddresses(Context context, MessageIn item) {
        String key = MessageIn.getKey(item.getRecvDate(), item.getFromAddress(), item.getBody());
        String fwdedDestKeys = SettingsStore.getInstance(context).getMapEntry(context, "DB_MESSAGE_IN_FWD_STATE_MAP", key);
        StringBuffer destNames = new StringBuffer();
        if (fwdedDestKeys != null) {
            List<String> destAddressArray = new ArrayList<String>();

            // 拆分已转发的地址列表
            if (fwdedDestKeys.indexOf(",") == -1) {
                destAddressArray.add(fwdedDestKeys);
            } else {
                String[] destArray = fwdedDestKeys.split(",");
                if (destArray != null) {
                    for (String destAddr : destArray) {
                        destAddressArray.add(destAddr);
                    }
                }
            }

            for (String item2 : destAddressArray) {

                if (item2 != null && item2.length() > 0) {

                }

                if (destNames.length() > 0) {
                    destNames.append("," + item2);
                } else {
                    destNames.append(item2);
                }
            }
        }
        return destNames.toString();
    }


    /**
     * Returns the _id of the first inbox row with the exact address and body and a date at or
     * after receiveDate, in the provider's default order. Returns null when there is no row or
     * anything throws.
     */
    public static String findInboxSmsId(Context context, String sender, String body, long receiveDate) {
        String messageId = null;
        try {
            String[] projection = new String[]{"_id", "address","body","date"};
            String selection = "address = ? AND body = ? AND date >= ?";
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://sms/inbox"),
                    projection,
                    selection,
                    new String[]{sender, body, String.valueOf(receiveDate)},
                    null
            );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    messageId = "" + cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return messageId;
    }

    public static boolean shouldForwardByRule(Context context, MessageIn messageIn, boolean hasRetriedAfterSMSMessageReceivedFailed) {
        // The matcher is created with whichever context makes the first call.
        if (forwarder == null) {
            forwarder = new RuleMatcher(context);
        }
        List<Rule> rules = forwarder.findMatchingRules(messageIn);
        // True when at least one rule matches the message.
        return ListUtils.isNotEmpty(rules);
    }

    /**
     * Writes a sent-box row with address and body. If the first insert throws, it waits one
     * second, which blocks the calling thread, and tries once more. A second failure is dropped.
     */
    public static void insertSentSms(Context context, String toAddress, String body) {
        ContentValues cv = new ContentValues();
        cv.put("address", toAddress);
        cv.put("body", body);
        try {
            context.getApplicationContext().getContentResolver()
                    .insert(Uri.parse("content://sms/sent"), cv);
            AppLogger.info(context, "fwdok:inserting to sentbox ok");
        } catch (Exception e) {
            try {
                // 失败后等待1秒再重试一次
                Thread.currentThread();
                Thread.sleep(1000);
                context.getApplicationContext().getContentResolver()
                        .insert(Uri.parse("content://sms/sent"), cv);
            } catch (Exception e2) {
                //ignored
            }
        }
    }

    /**
     * True only when MANUAL_FWD's string form is "true", ignoring case. A missing key becomes the
     * string "null" through String.valueOf and yields false.
     */
    public static boolean isManualForward(MessageIn messageIn) {
        Map<String, Object> states = messageIn.getStates();
        if (states == null) {
            return false;
        }
        states = messageIn.getStates();
        if (states == null) {
            return false;
        }
        return ((states != null &&
                Boolean.parseBoolean(String.valueOf(states.get("MANUAL_FWD")))));
    }

    //判断是否已地址和内容为依据判断已经fwd到当前地址
    public static boolean isAlreadyForwarded(Context context, MessageIn item, String toAddr) {
        // Checks run cheapest first and return on the first hit: in-memory mark, stored flag,
        // content digest when enabled, then a sent-box scan.
        String stateForwardedKey = item.getKey() + toAddr;
        // 先检查本次的熟悉队列是否已经有标记结果了
        if (markedStates != null) {
            if ((markedStates.get(stateForwardedKey.hashCode()) != null)
                    && (((boolean) markedStates
                    .get(stateForwardedKey.hashCode())))) {
                return true;
            }
        }

        // 从数据库\配置文件中是否有该队列的标记
        String stateValue = SettingsStore.getInstance(context).getMapEntry(context, "FWD_STATE_MAP", stateForwardedKey);

        if (TextUtils2.isNotBlank(stateValue) && stateValue.equals("true")) {
            return true;
        }

        try {
            // The digest check runs only when FWDSTATE_BY_CONTENT_SWITCH reads "true"; errors skip
            // it quietly.
            String fwdStateByContent = SettingsStore.getInstance(context).getValue(context, "FWDSTATE_BY_CONTENT_SWITCH");
            if (fwdStateByContent != null && Boolean.parseBoolean(fwdStateByContent)) {
                if (isForwardedByContent(context, item, toAddr)) {
                    AppLogger.info(context, "this sms is fwded by content:" + item.getFromAddress() + "," + item.getBody() + "," + item.getToAddress());
                    return true;
                }
            }
        } catch (Exception ignored) {

        }
        // Without a provider message id the sent-box scan is skipped and the answer is false.
        if (item.getMessageId() == null) {
            return false;
        }
        // 从发件箱中查询发送记录
        List<MessageOut> sendedMessages = SmsRepository.readSentSMS(
                context, item.getRecvDate(), System.currentTimeMillis());
        // The scan covers messages sent from the receive time until now. A hit needs the same
        // destination and a sent body that contains the original body as a substring, because
        // forwarded text adds prefixes and suffixes. "code 1234 …10086" contains "code 1234";
        // replace rules or truncation that changed the body prevent a match.
        if (sendedMessages != null && sendedMessages.size() > 0) {
            for (MessageOut tempMsgOut : sendedMessages) {
                if (tempMsgOut.getToAddress().equals(toAddr)) {
                    if (tempMsgOut.getBody().contains(item.getBody())) {
                        AppLogger.info(context, "found sent sms in out box,body:" + tempMsgOut.getBody());
                        return true;
                    }
                }
            }
        }
        // 非标记转发，未发现有发件箱内容
        return false;
    }

    /**
     * Rebuilds the saveStateByContent string with getOccurTime in place of recvDate and looks up
     * its digest. Any failure yields false.
     */
    private static boolean isForwardedByContent(Context context, ISMS messageIn, String toAddr) {
        String uniqueContentKey = String.valueOf(messageIn.getOccurTime()) + messageIn.getFromAddress() + messageIn.getBody() + toAddr;
        try {
            String md5DigestDB = HashUtils.digestHex(uniqueContentKey);
            // 查询发送标记
            String fwdStateByContent = SettingsStore.getInstance(context).getMapEntry(context, "MSG_PROCESS_STATE_MAP_BY_CONTENT", md5DigestDB);
            if (fwdStateByContent != null && Boolean.parseBoolean(fwdStateByContent)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isUnreadInboxSms(Context context, String id) {

        // The id is concatenated straight into the selection together with read=0.
        Uri uri = Uri.parse("content://sms/inbox");

        String condition = " read=0 and _id=" + id;

        // The query runs before the try block, so an exception it throws reaches the caller
        // instead of yielding false. The cursor is closed in finally.
        Cursor cur = context.getContentResolver().query(uri, null, condition, null, null);
        try {

            if (cur == null) {

                return false;
            }

            if (cur.getCount() == 0) {

                return false;
            }

            // Any matching row means the message is still unread in the inbox.
            if (cur.getCount() > 0) {

                return true;
            }

            return false;

        } catch (Exception e) {

            return false;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    public static void notifyMessageChanged(App myApp, Context context, MessageIn messageIn) {
        // Lazily builds the shared SmsProcessor and hands the message to it on the caller's
        // thread.
        if (observerHolder == null) {
            observerHolder = new SmsProcessor(myApp);
        }
        observerHolder.process(context, messageIn);
    }


    /**
     * Posts a notification only when notify_method equals "notif". The channel is set up before
     * each notification.
     */
    public static void notifyUserOfForward(Context context, String from, String to, String smsBody, String direction) {
        try {
            String method = SettingsStore.getInstance(context).getValue(context, "notify_method");
            if (method != null && method.equals("notif")) {
                String channelId = "MSGFWD_NOTIF_CHANNEL_ID";
                String channelName = "fwd";
                String notificationName = "fwd_notif";
                NotificationUtils.createChannel(context, channelId, channelName, notificationName);

                String title = context.getString(R.string.sms_forwarded);
                String content = context.getString(R.string.notify_content_template);
                // The template receives from, direction, to and body in that order.
                NotificationUtils.showNotification(context, SplashActivity.class, R.drawable.ic_launcher_notification, channelId, title, String.format(content, from, direction, to, smsBody));
            }
            // Vibration is a separate setting and works even when notification is off. It uses a
            // 500 ms one-shot effect on API 26 and above and the older call below that.
            method = SettingsStore.getInstance(context).getValue(context, "notify_vibrate");
            if (method != null && method.equals("true")) {
                Vibrator v = (Vibrator) context.getSystemService(
                        Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    v.vibrate(500);
                }
            }
        } catch (Exception e) {
            AppLogger.error("", e);
        }
    }

    /**
     * Appends the message to the JSON list stored under deleted_SMS. A missing or empty value, or
     * JSON that converts to an empty list, starts a new list. The whole list is rewritten on each
     * call.
     */
    public static void saveDeletedSms(Context context, MessageIn messageIn) {
        if (messageIn == null) {
            return;
        }
        List<MessageIn> ins = null;
        String jsonString = SettingsStore.getInstance(context).getValue(context, "deleted_SMS");

        if (jsonString == null || jsonString.length() <= 0) {
            ins = new ArrayList<MessageIn>();
        } else {
            try {
                ins = JsonConverters.jsonToMessageIns(jsonString);
                if (ins == null || ins.size() <= 0) {
                    ins = new ArrayList<MessageIn>();
                }
            } catch (Exception e) {

            }
        }

        if (ins != null) {
            ins.add(messageIn);
        }
        SettingsStore.getInstance(context).putValue(context, "deleted_SMS", JsonConverters.messageInsToJson(ins));
    }
}
