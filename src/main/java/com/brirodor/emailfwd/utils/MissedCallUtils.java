package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.google.gson.Gson;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;
import com.brirodor.emailfwd.domain.MissedCall;
import com.brirodor.emailfwd.domain.MsgFwdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Missed-call forwarding: its settings (targets, hang-up option) and the check of the call log
 * that LanrenGoingService runs when a ringing call ends.
 */
public class MissedCallUtils {
    private static Gson gson = new Gson();

    public static IncludeTargetsBean loadFwdTargets(Context context) {
        String targetsInJson = SettingsStore.getInstance(context).getValue(context, "DB_MISSED_CALL_FWD_TARGETS");
        if (TextUtils2.isNotBlank(targetsInJson)) {
            return gson.fromJson(targetsInJson, IncludeTargetsBean.class);
        }
        return null;
    }

    public static void storeFwdTargets(Context context, IncludeTargetsBean targets) {
        SettingsStore.getInstance(context).putValue(context, "DB_MISSED_CALL_FWD_TARGETS", gson.toJson(targets));
    }

    public static void saveFwdTargets(Context context, String smsTo, String emailTo) {
        IncludeTargetsBean targets = loadFwdTargets(context);
        if (targets == null) {
            targets = new IncludeTargetsBean();
        }
        if (TextUtils2.isNotBlank(smsTo)) {
            targets.setFwdToSMS(true);
            targets.setFwdToSMSTargets(smsTo);
        }
        if (TextUtils2.isNotBlank(emailTo)) {
            targets.setFwdToEmail(true);
            targets.setFwdToEmailTargets(emailTo);
        }
        storeFwdTargets(context, targets);
    }

    /**
     * Whether calls hung up (rejected) by the user count as missed calls too.
     */
    public static boolean isHangupEnabled(Context context) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getValue(context, "DB_MISSED_CALL_HANGUP"));
    }

    public static void setHangupEnabled(Context context, boolean enabled) {
        SettingsStore.getInstance(context).putValue(context, "DB_MISSED_CALL_HANGUP", String.valueOf(enabled));
    }

    public static boolean isFwdOn(Context context) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getValue(context, "MISSED_CALL_FWD_SWITCH"));
    }

    /**
     * Missed (and, with the hang-up option, rejected) calls of the last hour from the call log.
     */
    static List<MissedCall> queryRecentMissedCalls(Context context) {
        List<MissedCall> calls = new ArrayList<>();
        String selection = "(" + CallLog.Calls.TYPE + "=?" + (isHangupEnabled(context) ? " OR " + CallLog.Calls.TYPE + "=?" : "")
                + ") AND " + CallLog.Calls.DATE + ">?";
        String since = String.valueOf(System.currentTimeMillis() - 60 * 60 * 1000L);
        String[] args = isHangupEnabled(context)
                ? new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(CallLog.Calls.REJECTED_TYPE), since}
                : new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), since};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                    selection, args, CallLog.Calls.DATE + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                MissedCall call = new MissedCall();
                call.setCallId(cursor.getString(0));
                call.setFromNumber(cursor.getString(1));
                call.setCallTime(cursor.getLong(2));
                calls.add(call);
            }
        } catch (Exception e) {
            AppLogger.error("query missed calls failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calls;
    }

    /**
     * Forwards each missed call not forwarded before (state map MISSED_CALL_FWD_STATE_MAP2) to the
     * stored targets, through BriroDorFwdService.
     */
    public static void checkMissedCalls(Context context) {
        if (!isFwdOn(context)) {
            return;
        }
        IncludeTargetsBean targets = loadFwdTargets(context);
        if (targets == null) {
            return;
        }
        boolean onlyInContact = Boolean.parseBoolean(SettingsStore.getInstance(context).getValue(context, "DB_MISSED_CALL_ONLY_IN_CONTACT"));
        SettingsStore store = SettingsStore.getInstance(context);
        for (MissedCall call : queryRecentMissedCalls(context)) {
            if (store.getMapEntry(context, "MISSED_CALL_FWD_STATE_MAP2", call.getCallId()) != null) {
                continue;
            }
            store.putMapEntry(context, "MISSED_CALL_FWD_STATE_MAP2", call.getCallId(), String.valueOf(call.getCallTime()));
            String name = ContactUtils.getNameByNumber(context, call.getFromNumber());
            boolean inContacts = TextUtils2.isNotBlank(name) && !name.equals(call.getFromNumber());
            if (onlyInContact && !inContacts) {
                AppLogger.info(context, "missed call not in contacts, skipped " + call);
                continue;
            }
            MsgFwdRequest req = new MsgFwdRequest();
            req.setType(MsgFwdRequest.MSG_TYPE_MISSEDCALL);
            req.setFrom(call.getFromNumber());
            req.setRecvTime(call.getCallTime());
            req.setContent(context.getString(R.string.fwd_missedcall) + ": "
                    + (inContacts ? name + " " : "") + call.getFromNumber() + " "
                    + DateTimeUtils.formatDateTime(context, call.getCallTime()));
            req.setTarget(targets);
            AppLogger.info(context, "forward missed call " + call);
            BroadcastHelper.sendBroadcastWithExtra(context, "com.example.wozhuan3.SO_CHANGED_NOTIF", gson.toJson(req));
        }
    }
}
