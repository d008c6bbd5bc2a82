package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MsgFwdRequest;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.tasks.SendNetPushThread;
import com.brirodor.emailfwd.utils.HashUtils;
import text.ListUtils;
import com.brirodor.base.utils.TextUtils2;
import app.service.SmsForwardDispatcher;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FwdByNetPushUtils {

	/**
	 * Created lazily by getNumbersFromRules with the first context it receives, then reused for
	 * every later call.
	 */
	private static RuleMatcher ruleMatcher;
	private static Gson gson = new Gson();
	private static int defaultLimit = 20;
	/**
	 * Placed between the forwarded content and the formatted receive time in every request body
	 * built by buildRequest.
	 */
	private static String separator="---";
	/**
	 * Shared monitor that makes forwardRequest's check, mark, send and clear sequence run one
	 * request at a time across threads.
	 */
	private static Object lock = new Object();

	/**
	 * Stores each flag as the string "true" or "false" and the limit as decimal text; the readers
	 * below compare against "true" or parse the number back.
	 */
	static public void saveSettings(Context ctx, boolean netSwitch,
			boolean checkTimeout, boolean discardRetry, int retryLimit) {
		SettingsStore.getInstance(ctx).putValue(ctx,
				"FWD_BY_NET_SWITCH", String.valueOf(netSwitch));

		SettingsStore.getInstance(ctx).putValue(ctx,
				"DB_FWD_NETPUSH_CHECKTIMEOUT",
				String.valueOf(checkTimeout));

		SettingsStore.getInstance(ctx).putValue(ctx,
				"DB_NETPUSH_DISCARD_RETRY",
				String.valueOf(discardRetry));
		SettingsStore.getInstance(ctx).putValue(ctx,
				"DB_NETPUSH_DISCARD_RETRY_LIMIT",
				String.valueOf(retryLimit));

	}

	private static void saveTodoTask(Context ctx, SendNetRequest snr) {
		if (isForwarded(ctx, snr)) {
			return;
		}
		AppLogger.debug(ctx, "start saving net todo task " + snr.getBody());
		String s = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_FWD_BYNETPUSH_TODOTASKS");
		List<SendNetRequest> snrs = new ArrayList<SendNetRequest>();
		if (TextUtils2.isNotBlank(s)) {
			snrs = JsonConverters.jsonToSendNetRequests(s);
		}
		// Duplicates are detected with List.contains, so this depends on SendNetRequest's equals;
		// an equal request already queued is left as it is and the list is rewritten unchanged.
		boolean found = snrs.contains(snr);
		if (!found) {
			snrs.add(snr);
		}
		SettingsStore.getInstance(ctx).putValue(ctx,
				"DB_FWD_BYNETPUSH_TODOTASKS",
				JsonConverters.sendNetRequestsToJson(snrs));
		AppLogger.debug(ctx, "save ok net todo task " + snr.getBody() + ",size:"
				+ snrs.size());
	}

	/**
	 * Returns silently for a null message or blank targets. Otherwise it builds one request and
	 * sends it immediately, whatever the network state; doSend decides whether anything actually
	 * goes out.
	 */
	public static void forwardToTargets(Context ctx, MessageIn mi,
			String targets, boolean saveTask, Rule r) {

		if (mi == null) {
			return;
		}
		if (TextUtils2.isBlank(targets)) {
			return;
		}
		if(!canSend(ctx)) {
			return ;
		}
		List<String> numbers = new ArrayList<String>();
		// The whole targets string becomes a single target and is not split, so one request is
		// built with targetNumber equal to targets.
		numbers.add(targets);
		if (ListUtils.isEmpty(numbers)) {
			AppLogger.info(ctx,
					"warning:no targets to send netpush request:" + targets);
			return;
		}

		for (String number : numbers) {
			SendNetRequest snr = buildRequest(ctx, mi, number, r);
			// The task is queued only when saveTask is true, so callers passing false send without
			// a retry entry.
			if (saveTask) {
				saveTodoTask(ctx, snr);
			}
			doSend(ctx, snr);
		}
	}
	
	/**
	 * Builds one request per target listed in the forward request, then queues and sends each one
	 * under the shared lock.
	 */
	public static void forwardRequest(Context ctx,MsgFwdRequest mfwdReq){
		if(mfwdReq==null){
			return ;
		}
		List<SendNetRequest> snrs = buildRequests(ctx, mfwdReq);
		for(final SendNetRequest snr:snrs){
			synchronized (lock) {
				// A request already marked as sending causes a return from the whole method, not a
				// skip, so the remaining requests in the list are not processed in this call.
				if (isSending(ctx, snr)) {
					AppLogger.debug(ctx, "snr is sending to netpush:" + snr.getKey());
					return;
				}
				saveTodoTask(ctx, snr);
				markSending(ctx, snr);
				try {
					if (isForwarded(ctx, snr)) {
						AppLogger.debug(ctx,
								"req " + snr.getKey() + " netpush already fwded");
					} else {
						AppLogger.info(ctx,"start real fwd snr to netpush:"+snr.getTargetNumber());
						doSend(ctx, snr);
					}
				} finally {
					// Clearing in finally removes the sending marker even when doSend throws, so a
					// failed attempt does not block later calls for the same key.
					clearSending(ctx, snr);
				}
			}
		}		
	}

	/**
	 * Records the request key as "true" in the sending-state map; any exception from the store is
	 * swallowed, leaving the key unmarked.
	 */
	private static void markSending(Context ctx, SendNetRequest snr) {
		try {
			String key = snr.getKey();
			SettingsStore.getInstance(ctx).putMapEntry(ctx,
					"DB_FWD_NET_SENDING_STATEMAP", key, "true");
		} catch (Exception e) {
		}
	}

	/**
	 * Passes the request to SmsForwardDispatcher as an intent. The intent carries the message key,
	 * the target, the request serialized to JSON with Gson and the type "netpush", and is handled
	 * directly, not started as an activity.
	 */
	private static void launchNetpushActivity(Context ctx, SendNetRequest snr) {
		Intent it = new Intent(ctx, SmsForwardDispatcher.class);
		it.putExtra("msgKey", snr.getSmsKey());
		it.putExtra("toAddress", snr.getTargetNumber());
		it.putExtra("netpushRequestJson", gson.toJson(snr));
		it.putExtra("type", "netpush");
		SmsForwardDispatcher.getInstance().handleIntent(it, ctx);
	}

	/**
	 * Checks the request again after one minute on a background thread: if it is still not
	 * delivered, it is recorded as forwarded by the old SMS path, once per request key.
	 */
	public static void scheduleTimeoutCheck(final Context ctx, final SendNetRequest snr) {
		new PriorityThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(60000L);
				} catch (InterruptedException e) {
				}
				// Either a recorded NET status or an earlier entry in the old-forward map ends the
				// check, so no message is rebuilt or sent.
				if (isForwarded(ctx, snr) || isOldForwarded(ctx, snr)) {
					return;
				}
				// Rebuilds a minimal message from the request's stored real body, receive time,
				// sender and key, because the request body itself carries the added content and
				// time suffix.
				MessageIn mi = new MessageIn();
				mi.setBody(snr.getRealBody());
				mi.setRecvDate(snr.getSmsRecvTime());
				mi.setFromAddress(snr.getSmsFrom());
				mi.setKey(snr.getSmsKey());
				SmsForwardUtils.forwardMessage(ctx, mi, snr.getTargetNumber(), true, null);
				SettingsStore.getInstance(ctx).putMapEntry(ctx, "DB_NETPUSH_FWDOLD_MAP", snr.getKey(), "true");
			}
		}).start();
	}

	/**
	 * Marks delivery with a uid hashed from the SMS key plus the target number, the same form that
	 * isTargetForwarded and reportTargetStatuses compute. Failures are logged and do not
	 * propagate.
	 */
	public static void reportSendStatus(Context ctx, SendNetRequest snr) {
		try {
			String uid = HashUtils.digestHex(snr.getSmsKey() + snr.getTargetNumber());
			StatusStore.setStatus(ctx, StatusType.NET,
					uid, true);
		} catch (Exception ex) {
			AppLogger.error("", ex);
		}
	}

	public static void removeTodoTask(Context ctx, SendNetRequest snr) {
		try {
			String todoJson = SettingsStore.getInstance(ctx).getValue(ctx,
					"DB_FWD_BYNETPUSH_TODOTASKS");
			List<SendNetRequest> snrs = new ArrayList<SendNetRequest>();
			boolean removed = false;
			if (todoJson != null) {
				snrs = JsonConverters.jsonToSendNetRequests(todoJson);
				if (snrs != null && snrs.size() > 0) {
					removed = snrs.remove(snr);
				}
			}
			if (removed) {
				todoJson = JsonConverters.sendNetRequestsToJson(snrs);
				SettingsStore.getInstance(ctx).putValue(ctx,
						"DB_FWD_BYNETPUSH_TODOTASKS", todoJson);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the NET status for every number that matched forward-by-net rules for this message,
	 * using the same key-plus-number digest as reportSendStatus. Each number's failure is ignored
	 * on its own, so the rest are still processed.
	 */
	public static void reportTargetStatuses(Context ctx, MessageIn mi) {
		List<String> numbers = getNumbersFromRules(ctx, mi);
		if (ListUtils.isEmpty(numbers)) {
			return;
		}
		for (String n : numbers) {
			try {
				String uid = HashUtils.digestHex(mi.getKey() + n);
				StatusStore.removeStatus(ctx, StatusType.NET, uid);
			} catch(Exception EE) {
			}
		}
	}

	public static void clearSending(Context ctx, SendNetRequest snr) {
		try {
			String key = snr.getKey();
			SettingsStore.getInstance(ctx).removeMapEntry(ctx,
					"DB_FWD_NET_SENDING_STATEMAP", key);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when no net numbers are configured. Otherwise it returns every configured
	 * number whose key-plus-number status is recorded, shown as the contact name when one is found
	 * and as the raw number otherwise.
	 */
	public static List getPendingTargets(Context ctx, MessageIn mi) {
		List<String> netNumbers = getNetNumbers(ctx);
		if (ListUtils.isEmpty(netNumbers)) {
			return null;
		}
		final List result = new ArrayList();
		for (String number : netNumbers) {
			if (isTargetForwarded(ctx, mi.getKey(), number)) {
				String longName = ContactUtils.getNameByNumber(ctx, number);
				if (TextUtils2.isNotBlank(longName)) {
					result.add(longName);
				} else {
					result.add(number);
				}
			}
		}
		return result;
	}
	
	/**
	 * Joins the names from getPendingTargets with commas and no spaces, for example ["Ann", "123"]
	 * becomes "Ann,123"; a null or empty list gives "".
	 */
	public static String getPendingTargetsString(Context context,MessageIn mi){
		List pe=getPendingTargets(context, mi);
		if (ListUtils.isEmpty(pe)){
			return "";
		}
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<pe.size();i++){
			sb.append((String) pe.get(i));
			if(i<pe.size()-1){
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * A blank setting gives 24. A stored non-numeric value makes Integer.parseInt throw
	 * NumberFormatException to the caller.
	 */
	public static int getRetryLimit(Context ctx) {
		String v = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_NETPUSH_DISCARD_RETRY_LIMIT");
		if (TextUtils2.isBlank(v)) {
			return 24;
		}
		return Integer.parseInt(v);
	}

	/**
	 * Returns null, not an empty list, when DB_NET_NUMBERS is blank, so callers must check for
	 * null.
	 */
	public static List getNetNumbers(Context ctx) {
		String s = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_NET_NUMBERS");
		if (TextUtils2.isNotBlank(s)) {
			return JsonConverters.jsonToStringList(s);
		}
		return null;
	}

	public static String getNetNumbersJson(Context ctx) {
		return SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_NET_NUMBERS");
	}

	/**
	 * Collects the numbers of every matching rule that forwards by net, in rule order; duplicates
	 * across rules are kept, and no match gives an empty list, not null.
	 */
	private static List getNumbersFromRules(Context ctx, MessageIn mi) {
		List result = new ArrayList();
		if (ruleMatcher == null) {
			ruleMatcher = new RuleMatcher(ctx);
		}
		List<Rule> rules = ruleMatcher.findMatchingRules(mi);
		if (rules == null || rules.size() == 0) {
			return result;
		}
		for (Rule r : rules) {
			if (r.isFwdByNet()) {
				List numbers = parseNumbers(r.getFwdByNetNumberJson());
				// parseNumbers returns null for a blank number JSON, which adds no numbers.
				if (numbers != null) {
					result.addAll(numbers);
				}
			}
		}
		return result;
	}

	/**
	 * Creates the map when none is given, always sets userName, and sets ruleName only for a
	 * non-null rule; the same map is returned so callers can store it back.
	 */
	private static Map buildOtherProps(Context ctx, Map otherProps, Rule r) {
		if (otherProps == null) {
			otherProps = new HashMap();
		}
		otherProps.put("userName", WebForwardUtils.getWebUserName(ctx));
		if (r != null) {
			otherProps.put("ruleName", r.getDescription());
		}
		return otherProps;
	}

	private static SendNetRequest buildRequest(Context ctx, final MessageIn mi,
			String targetNumber, Rule rule) {
		SendNetRequest request = new SendNetRequest();
		String body = mi.getBody();
		// The receive date is formatted for display and appended after the separator, so the body
		// reads as forwarded content, then "---", then that time.
		String t=DateTimeUtils.formatDateTime(ctx, mi.getRecvDate());
		request.setBody(
				SmsForwardUtils.buildForwardContent(ctx, body, mi.getFromAddress(), rule,mi)+separator+t);
		request.setRealBody(mi.getBody());
		request.setSmsKey(mi.getKey());
		request.setSmsRecvTime(System.currentTimeMillis());
		request.setDeviceId(App.getDeviceId(ctx));
		request.setSmsFrom(mi.getFromAddress());
		request.setSmsFromName(ContactUtils.getNameByNumber(ctx, mi.getFromAddress()));
		// The target is set per call, so one message forwarded to several targets yields several
		// requests that differ in target number.
		request.setTargetNumber(targetNumber);
		request.setSmsRecvTime(mi.getRecvDate());
		request.setOtherProps(buildOtherProps(
				ctx, request.getOtherProps(), rule));
		// Runs after setOtherProps so the app info is added to the map that buildOtherProps just
		// populated.
		AppUtils.putAppInfo(ctx, request.getOtherProps());
		return request;
	}


	private static List<SendNetRequest> buildRequests(Context ctx,final MsgFwdRequest  mf){
		// Targets come from the forward request as a JSON string list, and one request is built
		// for each entry.
		List<String> targets=JsonConverters.jsonToStringList(mf.getTarget().getFwdToNetTargets());
		List<SendNetRequest> list=new ArrayList<SendNetRequest>();
		for(final String targetNumber:targets){
			// The anonymous MessageIn maps the forward request's content, sender, key and receive
			// time onto the message getters that buildRequest reads.
			SendNetRequest r=buildRequest(ctx, new MessageIn(){

				@Override
				public String getBody() {
					return mf.getContent();
				}

				@Override
				public String getFromAddress() {
					return mf.getFrom();
				}

				@Override
				public String getKey() {
					return mf.getKey();
				}

				@Override
				public long getRecvDate() {
					return mf.getRecvTime();
				}
				
			}, targetNumber, null);
			// Because the rule is null, buildOtherProps set no ruleName; it is filled here from
			// the forward request's type description.
			r.getOtherProps().put("ruleName", MsgFwdRequest.getTypeDesc(ctx, mf));
			list.add(r);
		}
		return list;
	}

	public static boolean isDiscardRetryEnabled(Context ctx) {
		String v = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_NETPUSH_DISCARD_RETRY");
		return v != null && v.equals("true");
	}

	/**
	 * Checks the old-forward map that scheduleTimeoutCheck writes once it has resent a request
	 * through the SMS path.
	 */
	private static boolean isOldForwarded(Context ctx, SendNetRequest snr) {
		String v = SettingsStore.getInstance(ctx).getMapEntry(ctx,
				"DB_NETPUSH_FWDOLD_MAP", snr.getKey());
		return v != null && v.equals("true");
	}

	public static boolean isCheckTimeoutEnabled(Context ctx) {
		String v = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_FWD_NETPUSH_CHECKTIMEOUT");
		return v != null && v.equals("true");
	}

	/**
	 * Looks up the request's own key in StatusStore; any exception reads as not forwarded, so the
	 * request stays eligible for sending.
	 */
	public static boolean isForwarded(Context ctx, SendNetRequest snr) {
		try {
			String uid = snr.getKey();
			return StatusStore.hasStatus(ctx, StatusType.NET, uid);
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean isTargetForwarded(Context ctx, String key,
			String targetNumber) {
		try {
			String uid = HashUtils.digestHex(key + targetNumber);
			return StatusStore.hasStatus(ctx, StatusType.NET, uid);
		} catch (Exception ex) {
			return false;
		}
	}

	private static boolean isSending(Context ctx, SendNetRequest snr) {
		try {
			String key = snr.getKey();
			String v = SettingsStore.getInstance(ctx).getMapEntry(ctx,
					"DB_FWD_NET_SENDING_STATEMAP", key);
			return v != null && v.equals("true");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns true for every context, so forwardToTargets never stops at this check.
	 */
	public static boolean canSend(Context mContext) {
		return true;
	}

	/**
	 * Counts the distinct numbers in the candidate JSON plus those of every enabled forward-by-net
	 * rule other than the one with ruleMd5, and compares that count with the license quota. For
	 * example, candidate ["a","b"] and another rule ["b","c"] give {a,b,c}, so the check passes
	 * when the quota is at least 3.
	 */
	public static boolean isWithinNumberLimit(Context ctx, String currentJsn,String ruleMd5) {
		List nums = new ArrayList();
		if (TextUtils2.isNotEmpty(currentJsn)){
			nums=JsonConverters.jsonToStringList(currentJsn);
		}
		List<Rule> rules = RuleDao.getUserRules(ctx);
		Set set = new HashSet();
		set.addAll(nums);
		if (ListUtils.isNotEmpty(rules)) {
			for (Rule r : rules) {
				if (!r.isEnable()) {
					continue;
				}
				if (!r.isFwdByNet()) {
					continue;
				}
				// Skipping the rule being edited keeps its old numbers from counting alongside its
				// new candidate list.
				if (TextUtils2.isNotBlank(ruleMd5)
						&& ruleMd5.equals(r.getRuleMD5())) {
					continue;
				}
				List numberS = JsonConverters
						.jsonToStringList(r.getFwdByNetNumberJson());
				if (ListUtils.isNotEmpty(numberS)) {
					set.addAll(numberS);
				}
			}
		}
		return set.size() <= LicenseManager.getQuota(ctx) ;
	}

	public static void enableNetPush(Context ctx) {
		SettingsStore.getInstance(ctx).putValue(ctx,
				"FWD_BY_NET_SWITCH", "true");
	}

	public static List parseNumbers(String json) {
		if (TextUtils2.isBlank(json)) {
			return null;
		}
		return JsonConverters.jsonToStringList(json);
	}

	/**
	 * The dispatch to the netpush handler happens before the connectivity check, so it still runs
	 * while offline. The actual send is started with run(), not start().
	 */
	private static void doSend(Context mContext, SendNetRequest snr) {

		if (isCheckTimeoutEnabled(mContext)
				&& !isOldForwarded(mContext, snr)) {
			AppLogger.info(mContext,
					"check timeout for netpush request:" + snr.getSmsKey());
			launchNetpushActivity(mContext, snr);
		}
		if (!NetworkUtils.isOnline(mContext)) {
			AppLogger.debug(mContext,
					"not online now,fwd netpush mi" + snr.getSmsKey()
							+ " abort");
			return;
		}
		
		new SendNetPushThread(mContext, snr).run();
	}

	/**
	 * Drops every queued request whose own key has a NET status and writes the list back only when
	 * at least one was removed.
	 */
	private static void removeForwardedTasks(Context ctx) {
		String todoJson = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_FWD_BYNETPUSH_TODOTASKS");
		List<SendNetRequest> snrs = new ArrayList<SendNetRequest>();
		if (TextUtils2.isNotBlank(todoJson)) {
			snrs = JsonConverters.jsonToSendNetRequests(todoJson);
		}
		boolean modified = false;
		Iterator<SendNetRequest> it = snrs.iterator();
		while (it.hasNext()) {
			final SendNetRequest snr = it.next();
			if (isForwarded(ctx, snr)) {
				AppLogger.info(ctx, "found fwded netpush req:" + snr);
				modified = true;
				it.remove();
			}
		}
		if (modified) {
			SettingsStore.getInstance(ctx).putValue(ctx,
					"DB_FWD_BYNETPUSH_TODOTASKS",
					JsonConverters.sendNetRequestsToJson(snrs));
		}
	}

	/**
	 * Does nothing unless discarding is enabled. Otherwise it removes requests whose first try is
	 * older than the retry limit, for example the default 24 hours, which is 3600000 × 24 =
	 * 86400000 ms.
	 */
	private static void removeOutOfDateTasks(Context ctx) {
		if (!isDiscardRetryEnabled(ctx)) {
			return;
		}
		String todoJson = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_FWD_BYNETPUSH_TODOTASKS");
		List<SendNetRequest> snrs = new ArrayList<SendNetRequest>();
		if (TextUtils2.isNotBlank(todoJson)) {
			snrs = JsonConverters.jsonToSendNetRequests(todoJson);
		}

		int retryLimit = getRetryLimit(ctx);
		boolean modified = false;
		Iterator<SendNetRequest> it = snrs.iterator();
		while (it.hasNext()) {
			final SendNetRequest snr = it.next();
			long firstTryTime = snr.getFirstTryTime();
			// retry limit is given in hours
			if (System.currentTimeMillis() - firstTryTime > 3600000L * retryLimit) {
				AppLogger.info(ctx, "found out of date netpush req:" + snr);
				modified = true;
				it.remove();
			}
		}
		if (modified) {
			SettingsStore.getInstance(ctx).putValue(ctx,
					"DB_FWD_BYNETPUSH_TODOTASKS",
					JsonConverters.sendNetRequestsToJson(snrs));
		}
	}

	// 删除待转发的消息
	private static void removeTooOldWxTasks(Context ctx) {
		String todoJson = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_FWD_BYNETPUSH_TODOTASKS");
		List<SendNetRequest> snrs = new ArrayList<SendNetRequest>();
		if (TextUtils2.isNotBlank(todoJson)) {
			snrs = JsonConverters.jsonToSendNetRequests(todoJson);
		}
		boolean modified = false;
		Iterator<SendNetRequest> it = snrs.iterator();
		while (it.hasNext()) {
			final SendNetRequest snr = it.next();
			long firstTryTime = snr.getFirstTryTime();
			// older than 48 hours
			if (System.currentTimeMillis() - firstTryTime > 172800000) {
				AppLogger.info(ctx, "found too old wx req:" + snr);
				modified = true;
				it.remove();
			}
		}
		if (modified) {
			SettingsStore.getInstance(ctx).putValue(ctx,
					"DB_FWD_BYNETPUSH_TODOTASKS",
					JsonConverters.sendNetRequestsToJson(snrs));
		}
	}

	public static void retryTodoTasks(Context ctx) {
		if (!NetworkUtils.isOnline(ctx)) {
			AppLogger.debug(ctx, "net offline,retry aborted.");
		}
		removeOutOfDateTasks(ctx);
		removeTooOldWxTasks(ctx);
		removeForwardedTasks(ctx);
		// The list is read again after pruning because each removal pass writes its own copy back
		// to the store.
		String todoJson = SettingsStore.getInstance(ctx).getValue(ctx,
				"DB_FWD_BYNETPUSH_TODOTASKS");
		List<SendNetRequest> snrs = new ArrayList<SendNetRequest>();
		if (TextUtils2.isNotBlank(todoJson)) {
			snrs = JsonConverters.jsonToSendNetRequests(todoJson);
			if (ListUtils.isNotEmpty(snrs)) {
				for (SendNetRequest snr : snrs) {
					doSend(ctx, snr);
				}
			}
		}
	}


}
