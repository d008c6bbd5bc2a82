/*
 * Forwards incoming messages to configured "wx" numbers by building one SendWxRequest per number,
 * keeping pending requests as a JSON list under the DB_WX_TODO_REQLIST setting, and sending each
 * through a WxSendTask when the network is available. retryTodo first prunes that list (requests
 * past the discard-retry hours, received over 36 hours ago, or already handled) and then resends
 * what remains. Handled state is keyed by a hex digest of message key plus number and kept both in
 * an in-memory SparseArray and in StatusStore; markHandled sets it, clearStatus removes it, and
 * isHandled and isHandledFor read it. The other members read and write switches and limits in
 * SettingsStore as strings and trim number lists to the license quota.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MsgFwdRequest;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.tasks.WxSendTask;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

import com.brirodor.emailfwd.utils.HashUtils;
import text.ListUtils;
import app.service.SmsForwardDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WxForwarder {
    /**
     * Used only to serialize a request into the intent extra built by launchTimeoutCheck.
     */
    private static Gson gson = new Gson();
    private static int defaultRetryLimit = 20;
    /**
     * Placed between the forwarded content and the formatted receive date, so a body reads as
     * content, then "---", then the date.
     */
    private static String contentSeparator = "---";
    private static Object lock = new Object();

    private static void removeAlreadyForwarded(Context context) {
        String msgJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        List<SendWxRequest> list = new ArrayList<SendWxRequest>();
        if (TextUtils2.isNotBlank(msgJson)) {
            list = JsonConverters.jsonToSendWxRequests(msgJson);
        }
        boolean changed = false;
        for (Iterator<SendWxRequest> i = list.iterator(); i.hasNext(); ) {
            SendWxRequest wxRequest = i.next();
            if (isHandled(context, wxRequest)) {
                AppLogger.info(context, "found fwded wx req:" + wxRequest);
                i.remove();
                changed = true;
            }
        }
        if (changed) {
            SettingsStore.getInstance(context).putValue(context, "DB_WX_TODO_REQLIST", JsonConverters.sendWxRequestsToJson(list));
        }
    }

    private static void removeOutOfDate(Context context) {

        // Age-based discarding only applies when the DB_WX_DISCARD_RETRY setting is exactly
        // "true"; otherwise queued requests are kept however long they have been retried.
        if (!WxForwarder.isDiscardRetry(context)) {
            return;
        }
        String msgJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        List<SendWxRequest> list = new ArrayList<SendWxRequest>();
        if (TextUtils2.isNotBlank(msgJson)) {
            list = JsonConverters.jsonToSendWxRequests(msgJson);
        }
        boolean changed = false;
        // Hours come from getDiscardRetryLimit, which defaults to 24 when unset.
        int discardHours = getDiscardRetryLimit(context);
        for (Iterator<SendWxRequest> i = list.iterator(); i.hasNext(); ) {
            SendWxRequest wxRequest = i.next();
            long firstTryTime = wxRequest.getFirstTryTime();
            // firstTryTime is stamped by saveTodo on first enqueue. With the default 24 hours the
            // threshold is 86,400,000 ms, so a request first tried 25 hours ago is dropped and one
            // tried 23 hours ago stays.
            if (
                    (System.currentTimeMillis() - firstTryTime) > (1000 * 60 * 60) * discardHours) {
                AppLogger.info(context, "found out of date wx req:" + wxRequest);
                i.remove();
                changed = true;
            }
        }
        if (changed) {
            SettingsStore.getInstance(context).putValue(context, "DB_WX_TODO_REQLIST", JsonConverters.sendWxRequestsToJson(list));
        }
    }

    private static void removeTooOld(Context context) {
        String msgJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        List<SendWxRequest> list = new ArrayList<SendWxRequest>();
        if (TextUtils2.isNotBlank(msgJson)) {
            list = JsonConverters.jsonToSendWxRequests(msgJson);
        }
        boolean changed = false;
        for (Iterator<SendWxRequest> i = list.iterator(); i.hasNext(); ) {
            SendWxRequest wxRequest = i.next();
            // This check uses the message receive time rather than the first try time, and it runs
            // whether or not the discard-retry switch is on.
            long recvTime = wxRequest.getSmsRecvTime();
            // 36 hours
            if (
                    (System.currentTimeMillis() - recvTime) > 129600000) {
                AppLogger.info(context, "found too old wx req:" + wxRequest);
                i.remove();
                changed = true;
            }
        }
        if (changed) {
            SettingsStore.getInstance(context).putValue(context, "DB_WX_TODO_REQLIST", JsonConverters.sendWxRequestsToJson(list));
        }
    }

    /**
     * retry all todo task on network ok
     */
    public static void retryTodo(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.warn(context, "net offline,retry aborted.");
        }
        // Each prune step reads and rewrites the stored list itself, so they must run before the
        // list is read below; the read then sees the already pruned result.
        removeOutOfDate(context);
        removeTooOld(context);
        removeAlreadyForwarded(context);
        String msgJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        if (TextUtils2.isNotBlank(msgJson)) {
            List<SendWxRequest> list = JsonConverters.jsonToSendWxRequests(msgJson);
            if (ListUtils.isNotEmpty(list)) {
                // Each remaining request goes through sendRequest, which gives up when offline.
                // Nothing in this loop removes a request from the list, so entries stay queued
                // until a prune step or removeTodo drops them.
                for (SendWxRequest send : list) {
                    sendRequest(context, send);
                }
            }
        }
    }


    public static void setDiscardRetry(Context context, boolean discard) {
        // Booleans are stored as their string form; isDiscardRetry only treats the exact value
        // "true" as on.
        SettingsStore.getInstance(context).putValue(context, "DB_WX_DISCARD_RETRY", String.valueOf(discard));
    }

    public static void setCheckTimeout(Context context, boolean check) {
        SettingsStore.getInstance(context).putValue(context, "DB_WX_CHECKTIMEOUT", String.valueOf(check));
    }

    public static void setDiscardRetryLimit(Context context, int retryLimit) {
        // Stored as a decimal string and read back with Integer.parseInt by getDiscardRetryLimit,
        // where it is used as a number of hours.
        SettingsStore.getInstance(context).putValue(context, "DB_WX_DISCARD_RETRY_LIMIT", String.valueOf(retryLimit));
    }

    /**
     * wx switch,for user to close wx
     */
    public static void setWxSwitch(Context context, boolean value) {
        SettingsStore.getInstance(context).putValue(context, "DB_WX_SWITCH", String.valueOf(value));
    }

    /**
     * Requests already marked handled are never queued. A request is added only if the list does
     * not already contain an equal one (per SendWxRequest.equals), and firstTryTime is set only at
     * that first add, so the discard age counts from the first attempt rather than from later
     * retries.
     */
    private static void saveTodo(Context context, SendWxRequest request) {
        if (isHandled(context, request)) {
            return;
        }
        String msgJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        List<SendWxRequest> list = new ArrayList<SendWxRequest>();
        if (TextUtils2.isNotBlank(msgJson)) {
            list = JsonConverters.jsonToSendWxRequests(msgJson);
        }
        if (!list.contains(request)) {
            request.setFirstTryTime(System.currentTimeMillis());
            list.add(request);
        }
        // The list is written back even when the request was already present.
        SettingsStore.getInstance(context).putValue(context, "DB_WX_TODO_REQLIST", JsonConverters.sendWxRequestsToJson(list));
        AppLogger.debug("wx toto task saved." + request.getBody());
    }

    /**
     * Returns silently on a null message, a blank number list, the wx switch being off, or a
     * number list that parses to empty. wxNumbers is a JSON array of target number strings.
     */
    public static void forwardSms(Context context, MessageIn mi,
                                  String wxNumbers, boolean fromServer, Rule rule) {

        if(mi == null)
            return;
        if (TextUtils2.isBlank(wxNumbers) || !isWxEnabled(context)) {
            return;
        }
        if (!isWxValid(context)) {
            AppLogger.info(context, "wx not valid");
            return;
        }
        List<String> list = JsonConverters.jsonToStringList(wxNumbers);
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (String number : list) {
            SendWxRequest request = buildRequest(context, mi, number, rule);
            // only queued for retry when not coming from the server
            if (!fromServer) {
                saveTodo(context, request);
            }
            sendRequest(context, request);
        }
    }

    /**
     * Same flow as forwardSms, but the target numbers come from the request's target and every
     * request is both queued and sent.
     */
    public static void forwardMessage(Context context, MsgFwdRequest msgFwdRequest) {
        if (msgFwdRequest == null) {
            return;
        }
        String wxNumbers = msgFwdRequest.getTarget().getFwdToWxTargets();

        if (TextUtils2.isBlank(wxNumbers) || !isWxEnabled(context)) {
            return;
        }
        if (!isWxValid(context)) {
            AppLogger.info(context, "wx not valid");
            return;
        }
        List<String> list = JsonConverters.jsonToStringList(wxNumbers);
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (String number : list) {
            SendWxRequest request = buildRequestFromMsg(context, msgFwdRequest, number);
            saveTodo(context, request);
            sendRequest(context, request);
        }
    }


    /**
     * Records that the fallback path has run for this request key; fwdByOldSms checks this map
     * first and returns early on later calls.
     */
    private static void markFwdOld(Context context, SendWxRequest request) {
        SettingsStore.getInstance(context).putMapEntry(context, "DB_WX_FWDOLD_MAP", request.getKey(), String.valueOf(true));
    }

    /**
     * Packs the message key, target number, type "wx" and the whole request as JSON into an intent
     * and passes it directly to the dispatcher's handleIntent on the calling thread.
     */
    private static void launchTimeoutCheck(final Context context, SendWxRequest request) {
        Intent intent = new Intent(context, SmsForwardDispatcher.class);
        intent.putExtra("msgKey", request.getSmsKey());
        intent.putExtra("toAddress", request.getWxNumber());
        intent.putExtra("wxRequestJson", gson.toJson(request));
        intent.putExtra("type", "wx");
        SmsForwardDispatcher.getInstance().handleIntent(intent, context);
    }

    /**
     * Checks the request again after one minute on a background thread.
     */
    public static void scheduleTimeoutCheck(final Context context, final SendWxRequest request) {
        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                // An interrupt only shortens the wait; the check still runs afterwards.
                try {
                    Thread.sleep(60000L);
                } catch (InterruptedException e) {
                }
                AppLogger.info(context, "wx fwdmsg timeout checker called " + request.getSmsKey());
                WxForwarder.checkTimeoutFwd(context, request);
            }
        }).start();
    }

    /**
     * Keyed by the String.hashCode of the hex digest that markHandled builds, with TRUE meaning
     * handled. It serves as a fast in-memory lookup in front of StatusStore, which is consulted
     * whenever an entry is absent here.
     */
    private static SparseArray<Boolean> handledHashes = new SparseArray<Boolean>();

    /**
     * 标明此 request已经处理了，无需重新发送了。
     */
    public static void markHandled(Context context, SendWxRequest request) {
        try {
            // The key is the hex digest of the message key concatenated with the wx number, the
            // same form that isHandledFor and clearStatus compute. Any exception is logged and
            // swallowed, which leaves the request unmarked.
            String hash = HashUtils.digestHex(request.getSmsKey() + request.getWxNumber());
            handledHashes.put(hash.hashCode(), Boolean.TRUE);

            StatusStore.setStatus(context, StatusType.WX, hash, true);
        } catch (Exception ex) {
            AppLogger.error("", ex);
        }
    }

    /**
     * Removes the first stored request equal to req and rewrites the list only when one was found.
     * A null stored value or any exception leaves the store untouched.
     */
    public static void removeTodo(Context context, SendWxRequest req) {
        try {
            String msgJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
            boolean found = false;
            List<SendWxRequest> list = new ArrayList<SendWxRequest>();
            if (msgJson != null) {
                list = JsonConverters.jsonToSendWxRequests(msgJson);
                if (list != null && list.size() > 0) {
                    found = list.remove(req);
                }
            }

            if (found) {
                msgJson = JsonConverters.sendWxRequestsToJson(list);
                SettingsStore.getInstance(context).putValue(context, "DB_WX_TODO_REQLIST", msgJson);
            }
        } catch (Exception ex) {
        }
    }

    static void checkTimeoutFwd(Context context, SendWxRequest request) {

        fwdIfTimedOut(context, request);
    }

    /**
     * A request that is still unhandled when the check runs falls back to fwdByOldSms; a handled
     * one is only logged.
     */
    private static void fwdIfTimedOut(Context ctx, SendWxRequest wxRequest) {
        if (wxRequest == null) {
            return;
        }
        if (!isHandled(ctx, wxRequest)) {
            AppLogger.debug("found timeout fwdByWxRequest:" + wxRequest);
            fwdByOldSms(ctx, wxRequest);
            AppLogger.info(ctx, "fwd wx by old ok:" + wxRequest + ",and local state clear");
        } else {
            AppLogger.info(ctx, "fwdwxReqeust " + wxRequest.getSmsKey() + " is not timeout yet.");
        }
    }

    /**
     * clear sms forward state.
     */
    public static void clearStatus(Context context, MessageIn mi) {
        try {
            // Numbers come from the rules matching this message, not from the DB_WX_NUMBERS
            // setting, so only marks for rule targets are cleared. Any exception ends the loop
            // silently.
            List<String> numbers = collectRuleNumbers(context, mi);
            if (numbers != null)
                for (String number : numbers) {
                    // Status keys use the same hash of message key plus number that markHandled
                    // uses, so clearing here undoes those marks in the store and in the in-memory
                    // table.
                    String key = HashUtils.digestHex(mi.getKey() + number);
                    handledHashes.delete(key.hashCode());
                    StatusStore.clearStatus(context, StatusType.WX, key);
                }
        } catch (Exception ex) {
        }
    }

    private static void fwdByOldSms(Context context, SendWxRequest request) {
        if (isFwdOld(context, request)) {
            AppLogger.info(context, "already fwd wx by old " + request.getKey());
            return;
        }

        // Rebuilds a message from fields stored on the request, using the raw body rather than the
        // formatted one, so SmsForwardUtils can build the forward content again.
        MessageIn mi = new MessageIn();
        mi.setBody(request.getRealBody());
        mi.setMessageId(request.getSmsKey());
        mi.setRecvDate(request.getSmsRecvTime());
        mi.setFromAddress(request.getSmsFrom());
        mi.setKey(request.getSmsKey());
        // abort if already forwarded before.
        if (SmsForwardUtils.isAlreadyForwarded(context, mi, request.getWxNumber())) {
            AppLogger.info(context, "wx old sms fwd abort, because already fwded.");
            return;
        }

        // forward based on old sms.
        SmsForwardUtils.forwardMessage(context, mi, request.getWxNumber(), true, null);
        // The mark is written only after the forward call returns, so an exception there leaves
        // the request unmarked and the fallback may run again.
        markFwdOld(context, request);
    }

    /**
     * matched numbers text.
     */
    public static String matchedNumbersText(Context context, MessageIn mi) {
        // Joins with commas and no trailing separator: a list of "alpha" and "beta" gives
        // "alpha,beta". Null or empty gives "".
        List<String> list = matchedNumbers(context, mi);
        if (ListUtils.isEmpty(list)) {
            return "";
        }
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            buff.append(item);
            if (i < list.size() - 1)
                buff.append(",");
        }
        return buff.toString();
    }

    /**
     * Returns null when no numbers are configured, and an empty list when none are handled for
     * this message.
     */
    public static List matchedNumbers(Context context, MessageIn mi) {
        // find out all number config, and check is handle.
        List<String> numbers = WxForwarder.getNumbers(context);

        if (ListUtils.isEmpty(numbers)) {
            return null;
        }
        List<String> numbers2 = numbers;
        // Trims the configured list to the quota. With 5 numbers and a quota of 3, a valid license
        // keeps the first 3 and an invalid one keeps only the first.
        if (numbers.size() > LicenseManager.getQuota(context)) {
            if (LicenseManager.isLicenseValid(context)) {
                numbers2 = new ArrayList<>(numbers.subList(0, LicenseManager.getQuota(context)));
            } else {
                numbers2 = new ArrayList<>(numbers.subList(0, 1));
            }
        }
        List<String> numbers3 = new ArrayList<>();
        for (String number : numbers2) {
            if (isHandledFor(context, mi.getKey(), number)) {
                // Handled numbers are reported by contact name when the lookup finds one, and
                // otherwise by the number itself.
                String name = ContactUtils.lookupName(context, number);
                if (TextUtils2.isNotBlank(name)) {
                    numbers3.add(name);
                } else {
                    numbers3.add(number);
                }
            }
        }
        return numbers3;
    }

    /**
     * Extra days setting, or -1 when not set.
     */
    public static int getExtraDays(Context context) {
        // A stored negative value is clamped to 0 and an unset value gives -1. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException to the caller.
        String value = SettingsStore.getInstance(context).getValue(context, "DB_WX_EXTRA_RDAYS");
        if (TextUtils2.isNotEmpty(value)) {
            int days = Integer.parseInt(value);
            if (days < 0) {
                days = 0;
            }
            return days;
        } else {
            return -1;
        }
    }

    public static int getDiscardRetryLimit(Context context) {
        // An empty value gives 24 hours; a non-numeric value throws from Integer.parseInt.
        String value = SettingsStore.getInstance(context).getValue(context, "DB_WX_DISCARD_RETRY_LIMIT");
        if (TextUtils2.isEmpty(value)) {
            return 24;
        }
        return Integer.parseInt(value);
    }

    /**
     * get number list for settings,wx forward to.
     */
    public static List getNumbers(Context context) {
        // Parses the DB_WX_NUMBERS JSON array, or returns null when the setting is blank.
        String value = SettingsStore.getInstance(context).getValue(context, "DB_WX_NUMBERS");
        if (TextUtils2.isNotBlank(value)) {
            return JsonConverters.jsonToStringList(value);
        }
        return null;
    }

    /**
     * Collects numbers from each matching rule that forwards to wx and has a number JSON;
     * duplicates across rules are kept.
     */
    private static List collectRuleNumbers(Context context, MessageIn mi) {
        List<String> rules = new ArrayList<>();
        // The matcher is created on the first call with that call's context and then shared by all
        // later calls.
        if (ruleMatcher == null) {
            ruleMatcher = new RuleMatcher(context);
        }
        List<Rule> hits = ruleMatcher.findMatchingRules(mi);
        if (hits != null && hits.size() != 0) {
            for (Rule rule : hits) {
                if (rule.isFwdWx() && rule.getFwdWxNumbersJson() != null) {
                    rules.addAll(JsonConverters.jsonToStringList(rule.getFwdWxNumbersJson()));
                }
            }
        }
        return rules;
    }

    private static RuleMatcher ruleMatcher;

    public static int getExtraCount(Context context) {
        // Starts at 1, or 3 for a license of type 4, and adds the stored DB_WX_EXTRA_COUNT. For
        // example, a type 4 license with a stored "2" gives 5. A non-numeric stored value is
        // ignored and the base is kept.
        int count = 1;
        ILicense license = LicenseManager.getLicense(context);
        if (license != null && license.getType() == 4) {
            count = 3;
        }
        String value = SettingsStore.getInstance(context).getValue(context, "DB_WX_EXTRA_COUNT");
        if (TextUtils2.isNotEmpty(value)) {
            try {
                count = count + Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return count;
    }

    private static boolean isTimeoutCheckEnabled(Context context) {
        return false;
    }

    /**
     * is discard retry.
     */
    public static boolean isDiscardRetry(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_WX_DISCARD_RETRY");
        return value != null && value.equals("true");
    }

    /**
     * is timeout check for wx.
     */
    public static boolean isTimeoutCheck(Context context) {
        return isTimeoutCheckEnabled(context);
    }

    public static boolean isExtraDaysLow(Context context) {
        // Unset (-1) counts as not low. Otherwise a value under 15 is low: 10 gives true and 15
        // gives false.
        int i = getExtraDays(context);
        if (i < 0) {
            return false;
        }
        return i - 15 < 0;
    }

    public static boolean isWxEnabled(Context context) {
        // unset counts as on, as enableWx sets it
        return !"false".equals(SettingsStore.getInstance(context).getValue(context, "DB_WX_SWITCH"));
    }

    public static boolean isWxValid(Context context) {
        return true;
    }

    /**
     * Counts distinct numbers across the given rule and every enabled wx rule, and checks the
     * total against the license quota. For example, a new rule with A and B plus another rule with
     * B and C gives {A, B, C}, which passes with a quota of 3.
     */
    public static boolean withinNumberLimit(Context context, String ruleNumbers, String ruleMd5) {
        List<String> numberList = new ArrayList<>();
        if (TextUtils2.isNotBlank(ruleNumbers)) {
            numberList = JsonConverters.jsonToStringList(ruleNumbers);
        }
        // check all rules numbers
        List<Rule> userRules = RuleDao.getUserRules(context);
        Set<String> set = new HashSet<>();
        set.addAll(numberList);

        if (ListUtils.isNotEmpty(userRules)) {
            for (Rule rule : userRules) {
                if (rule.isEnable() && rule.isFwdWx()
                        && (!TextUtils2.isNotBlank(ruleMd5) || !ruleMd5.equals(rule.getRuleMD5()))) {
                    List<String> numbers = JsonConverters.jsonToStringList(rule.getFwdWxNumbersJson());
                    if (ListUtils.isNotEmpty(numbers)) {
                        set.addAll(numbers);
                    }
                }
            }
        }
        return set.size() <= LicenseManager.getQuota(context);
    }

    private static boolean isFwdOld(Context context, SendWxRequest request) {
        String fwdOld = SettingsStore.getInstance(context).getMapEntry(context, "DB_WX_FWDOLD_MAP", request.getKey());
        return fwdOld != null && fwdOld.equals("true");
    }

    /**
     * Checks the in-memory table first and then StatusStore, using request.getKey() as the key.
     * Any exception is treated as not handled.
     */
    private static boolean isHandled(Context context, SendWxRequest sendWxRequest) {
        try {
            String key = sendWxRequest.getKey();
            if (handledHashes.get(key.hashCode()) != null) {
                if (handledHashes.get(key.hashCode())) {
                    return true;
                }
            }
            return StatusStore.hasStatus(context, StatusType.WX, key);
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean isHandledFor(Context context, String messageKey, String number) {
        try {
            String key = HashUtils.digestHex(messageKey + number);
            // for speed,use hash table for recent request.
            if (handledHashes.get(key.hashCode()) != null) {
                if (handledHashes.get(key.hashCode())) {
                    return true;
                }
            }
            // A miss in the table falls through to StatusStore; any exception reports not handled.
            return StatusStore.hasStatus(context, StatusType.WX, key);
        } catch (Exception ex) {
        }
        return false;
    }

    public static void enableWx(Context context) {
        // Writes "true", the opposite of the only value ("false") that isWxEnabled treats as off.
        SettingsStore.getInstance(context).putValue(context, "DB_WX_SWITCH", String.valueOf(true));
    }

    private static void sendRequest(Context context, SendWxRequest request) {
        if (isTimeoutCheckEnabled(context)) {
            if (!isFwdOld(context, request)) {
                AppLogger.info(context, "check timeout for wx request:" + request.getSmsKey());
                launchTimeoutCheck(context, request);
            }
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.warn(context, "not online now,fwd wx mi" + request.getSmsKey() + " abort");
            return;
        }
        WxSendTask task = new WxSendTask(context, request);
        task.run();
    }

    /**
     * Creates the map if it is null, then sets the user name, extra count, a "wxfw" flag and app
     * info. ruleName is added only when a rule is given.
     */
    private static Map fillExtras(Context context, Map extras, Rule rule) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("userName", WebForwardUtils.getWebUserName(context));
        extras.put("extraCount", String.valueOf(getExtraCount(context)));
        extras.put("wxfw", "true");
        AppUtils.putAppInfo(context, extras);
        if (rule != null)
            extras.put("ruleName", rule.getDescription());
        return extras;
    }


    private static SendWxRequest buildRequest(Context context, MessageIn mi, String number, Rule rule) {
        SendWxRequest request = new SendWxRequest();
        // The receive date is formatted once and appended after the separator.
        String dateStr = DateTimeUtils.formatFullDateTime(context, mi.getRecvDate());
        String content = SmsForwardUtils.buildForwardContent(context, mi.getBody(), mi.getFromAddress()
                , rule, mi
        );
        String body = content;
        body += contentSeparator + dateStr;
        request.setBody(body);
        // The unformatted body is kept separately so fwdByOldSms can rebuild the original message
        // from the request.
        request.setRealBody(mi.getBody());
        request.setSmsRecvTime(mi.getRecvDate());
        request.setSmsKey(mi.getKey());
        request.setDeviceId(App.getDeviceId(context));
        request.setSmsFrom(mi.getFromAddress());
        request.setSmsFromName(ContactUtils.lookupName(context, mi.getFromAddress()));
        request.setWxNumber(number);
        request.setOtherProps(fillExtras(context, request.getOtherProps(), rule));
        return request;
    }

    /**
     * Mirrors buildRequest for a MsgFwdRequest. No rule or MessageIn is passed to content
     * building, so no rule is applied to these messages.
     */
    private static SendWxRequest buildRequestFromMsg(Context context, MsgFwdRequest msgFwdRequest, String number) {
        SendWxRequest request = new SendWxRequest();
        String dateStr = DateTimeUtils.formatFullDateTime(context, msgFwdRequest.getRecvTime());
        // no rule is applied to these messages
        String content = SmsForwardUtils.buildForwardContent(context, msgFwdRequest.getContent(), msgFwdRequest.getFrom()
                , null, null
        );
        String body = content;
        body += contentSeparator + dateStr;
        request.setBody(body);
        request.setRealBody(msgFwdRequest.getContent());
        request.setSmsKey(msgFwdRequest.getKey());
        request.setSmsRecvTime(msgFwdRequest.getRecvTime());
        request.setDeviceId(App.getDeviceId(context));
        request.setSmsFrom(msgFwdRequest.getFrom());
        request.setSmsFromName(ContactUtils.lookupName(context, msgFwdRequest.getFrom()));
        request.setWxNumber(number);
        request.setOtherProps(fillExtras(context, request.getOtherProps(), null));
        // fillExtras got no rule and so set no ruleName; this line fills it with the message type
        // description instead.
        request.getOtherProps().put("ruleName", MsgFwdRequest.getTypeDesc(context, msgFwdRequest));
        return request;
    }
}
