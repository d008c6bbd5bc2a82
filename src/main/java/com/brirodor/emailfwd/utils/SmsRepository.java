/*
 * Reads the device SMS content provider through ContentResolver queries and turns rows into
 * MessageIn (received) or MessageOut (sent) objects. It finds single messages by id or by exact
 * address, body and date, reads time windows, and reads pages of messages older than a given time.
 * The paging path runs readSMSBefore, then readSMSPageAt, then readAllSMSByPage, then
 * readSMSRange, and after that fills SIM slots, copies, re-sorts newest first and trims to the
 * page size. filterUnForwardedInbox matches received messages against a Rule using a static
 * RuleMatcher that all calls share, then drops messages already found in the forward logs.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MessageOut;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.domain.SMSForwardLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SmsRepository {
    /**
     * Created on the first filter call that passes a non-null context, then reused by all later
     * calls. The filter loop calls it, so the first call that reaches that loop must pass a
     * context.
     */
    static RuleMatcher forwarder;
    /**
     * Captures the full generic type ArrayList<SMSForwardLog>, which a plain class literal cannot
     * express because of type erasure, so Gson can read forward-log lists as typed lists.
     */
    private static final Type fwdLogListType = new TypeToken<ArrayList<SMSForwardLog>>() {}.getType();
    private static final Gson gson = new Gson();

    /**
     * Same as filterUnForwardedInbox with checkTime set to true, returned as a raw List.
     */
    public static List checkUnForwardedInbox(Context context, Rule rule, List<SMSForwardLog> fwdLogList,
                                             List<MessageIn> smsRangeList) {
        return filterUnForwardedInbox(context, rule, fwdLogList, smsRangeList, true);
    }

    /**
     * Returns the messages in smsRangeList that satisfy the rule and have no matching forward log,
     * in their original order. An empty or null range list gives an empty list. With checkTime
     * set, the scan stops at the first message older than the rule's start, so the list must be
     * ordered newest first for only the older messages to be skipped.
     */
    public static List<MessageIn> filterUnForwardedInbox(Context context, Rule rule,
                                                         List<SMSForwardLog> fwdLogList,
                                                         List<MessageIn> smsRangeList, boolean checkTime) {
        if (context != null && forwarder == null) {
            forwarder = new RuleMatcher(context);
        }
        List<MessageIn> needForwardedSMSList = new ArrayList<>();
        if (smsRangeList != null && smsRangeList.size() > 0) {
            for (MessageIn sms : smsRangeList) {
                // 只在该规则生效之后的记录上前测
                if (checkTime) {
                    // The start is the later of the update and create times. For example, created
                    // at 1000 and updated at 5000 gives 5000, so a message received at 4000 stops
                    // the scan.
                    long startTime = (rule.getUpdateTime() > rule.getCreateTime()) ?
                            rule.getUpdateTime() : rule.getCreateTime();
                    if (sms.getRecvDate() < startTime) {
                        // This break ends the whole scan, not just this message, so no entry after
                        // it is checked, even a newer one.
                        break;
                    }
                }

                if (forwarder.matches2(sms, rule)) {
                    needForwardedSMSList.add(sms);
                }
            }
        }
        if (needForwardedSMSList.size() > 0) {
            Log.d("EmailZhuan", "checkUnForwardedInboxSMS got " + (fwdLogList == null ? 0 : (fwdLogList.size() + " FwdLogs")));
            if (fwdLogList == null || fwdLogList.size() <= 0) {
                // With no forward logs this returns all the rule matches.
                return needForwardedSMSList;
            } else {
                // 转发日志中如果存在，就剔除掉
                List<MessageIn> copy = needForwardedSMSList;
                // The rule matches are moved to copy, and a fresh list is rebuilt from only the
                // matches that no log covers, keeping their order.
                needForwardedSMSList = new ArrayList<>();
                for (MessageIn in : copy) {
                    boolean found = false;
                    for (SMSForwardLog fwdLog : fwdLogList) {
                        // A manual (non-auto) log matches only on exact body equality, with no
                        // time limit. If it does not match, the search moves on to the next log.
                        if (!fwdLog.isAutoForward()) {
                            if (in.getBody().equals(fwdLog.getMsg())) {
                                found = true;
                                break;
                            }
                            continue;
                        }

                        // An auto-forward log is compared only if the message arrived at most
                        // 86,400,000 ms after it. A log newer than the message gives a negative
                        // difference and is compared too. For example, message 100,000,000 and log
                        // 20,000,000 gives a difference of 80,000,000, so the bodies are compared;
                        // log 10,000,000 gives 90,000,000, which breaks. The body check allows the
                        // suffix handled by isSameBodyWithSuffix.
                        if (in.getRecvDate() - fwdLog.getTime() <= 24 * 3600 * 1000) {
                            if (SmsForwardUtils.isSameBodyWithSuffix(context, in.getBody(), fwdLog.getMsg())) {
                                found = true;
                                break;
                            }
                        } else {
                            // an auto-forward log more than a day older than the message ends the search
                            break;
                        }
                    }
                    if (!found) {
                        Log.d("EmailZhuan", "no fwdlog found for:" + in);
                        needForwardedSMSList.add(in);
                    }
                }
            }
        }

        return needForwardedSMSList;
    }

    /**
     * Counts inbox messages and returns 0 without querying when READ_SMS is not granted or the
     * provider returns no cursor.
     */
    public static int countSMS(Context context, long startTime, long endTime) {
        if (!PermissionUtils.hasAllPermissions(context, new String[] { "android.permission.READ_SMS" })) {
            AppLogger.log(context, "read_sms not granted, countSMS abort");
            return 0;
        }
        Uri uri = Uri.parse("content://sms/inbox");
        String selection = null;
        String[] sel_args = null;
        // Both bounds must be other than -1 for the inclusive date range to apply. If either is
        // -1, the whole inbox is counted.
        if (startTime != -1 && endTime != -1) {
            selection = " date>=? and date<=?";
            sel_args = new String[] { Long.toString(startTime), Long.toString(endTime) };
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { "count(*) AS count" }, selection, sel_args, null);
        if (cursor == null) {
            return 0 ;
        }
        int count = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            // Reads the count from the first column of that one row.
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Sets the SIM slot only on MessageIn entries whose slot is still -1. Sent messages and
     * entries that already have a slot are left unchanged.
     */
    private static void fillSimcardSlots(Context context, List an) {
        for (ISMS s : (List<ISMS>)an) {
            if (s instanceof MessageIn) {
                MessageIn in = (MessageIn) s;
                if (in.getSimcardSlotIndex() == -1) {
                    in.setSimcardSlotIndex(AppUtils.getSimSlotId(context, in));
                }
            }
        }
    }

    /**
     * Copies every element of inbox, whatever its type, then appends only ISMS elements from the
     * other lists, skipping null or empty ones. Duplicates are not removed, and input order is
     * kept.
     */
    public static List mergeSMSLists(List inbox, List... lists) {
        List res = new ArrayList<>();
        if (inbox != null)
            res.addAll(inbox);
        for (List slist : lists) {
            if (slist == null || slist.size() == 0) {
                continue;
            }
            for (Object o : slist) {
                if (o instanceof ISMS) {
                    res.add((ISMS) o);
                }
            }
        }
        return res;
    }

    // 按页查询收件、发件箱的数据
    public static List readAllSMSByPage(Context context, long starIndexTime, int count) {
        AppLogger.log(context, "readAllSMSByPage " + starIndexTime + "," + count);
        // The given time becomes the exclusive upper bound, and the lower bound is set to -1. The
        // query then takes up to count messages dated before it. For example, 5000 and 20 gives
        // the 20 newest messages with date < 5000.
        long endIndexTime = starIndexTime;
        starIndexTime = -1;
        List<MessageIn> inbox = readSMSRange(context, starIndexTime, endIndexTime, count);
        fillSimcardSlots(context, inbox);
        // With two null extra lists, the merge only copies the inbox results into a new list.
        List range = mergeSMSLists(inbox, null, null);
        sortByOccurTimeDesc(range);
        // The result is trimmed to count entries. subList returns a view backed by range, not a
        // copy.
        return range.size() >= count ? range.subList(0, count) : range;
    }

    public static List<MessageIn> readSMSBefore(Context context, ISMS sms) {
        long time;
        if (sms == null) {
            // With no reference message, the bound is ten minutes past now, so messages stamped up
            // to ten minutes in the future still fall inside the page.
            time = System.currentTimeMillis() + 10 * 60 * 1000;
        } else {
            time = sms.getOccurTime();
        }
        // The page size is fixed at 20 messages.
        List<MessageIn> found = readSMSPageAt(context, time, 20);
        return found;
    }

    private static List readSMSPageAt(Context context, long time, int pageSize) {
        return readAllSMSByPage(context, time, pageSize);
    }

    /**
     * Returns null for a blank id, a null cursor or no matching row. Otherwise it returns the
     * first row, with its SIM slot filled when still -1.
     */
    public static MessageIn findInboxSMSById(Context context, String msgId) {
        if (msgId == null || msgId.trim().length() == 0) {
            return null;
        }
        Uri uri = Uri.parse("content://sms/inbox");
        String[] sel_args = { msgId };
        String[] projects = { "_id", "date", "address", "body" };
        Cursor cursor = context.getContentResolver().query(uri, projects, " _id=?", sel_args, "date desc");
        if (cursor == null) {
            return null;
        }
        MessageIn in = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            in = new MessageIn();
            in.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
            in.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
            in.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
            in.setBody(cursor.getString(cursor.getColumnIndex("body")));
            if (in.getSimcardSlotIndex() == -1) {
                in.setSimcardSlotIndex(AppUtils.getSimSlotId(context, in));
            }
        }
        cursor.close();
        return in;
    }

    /**
     * Requires both address and body to be non-blank. When several inbox rows match exactly, the
     * newest is returned because the query sorts by date descending.
     */
    public static MessageIn findInboxSMSByAddressAndBody(Context context, String address, String body) {
        if (TextUtils2.isBlank(address) || TextUtils2.isBlank(body)) {
            return null;
        }
        Uri uri = Uri.parse("content://sms/inbox");
        String[] sel_args = { address, body };
        String[] projects = { "_id", "date", "address", "body" };
        Cursor cursor = context.getContentResolver().query(uri, projects, " address=? and body=?", sel_args, "date desc");
        if (cursor == null) {
            return null;
        }
        MessageIn in = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            in = new MessageIn();
            in.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
            in.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
            in.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
            in.setBody(cursor.getString(cursor.getColumnIndex("body")));
        }
        cursor.close();
        return in;
    }

    /**
     * The date must equal the stored millisecond value exactly, together with the address and
     * body. Otherwise null is returned.
     */
    public static MessageIn findInboxSMSByDateAddressBody(Context context, String address, String body, long date) {
        if (TextUtils2.isBlank(address) || TextUtils2.isBlank(body)) {
            return null;
        }
        Uri uri = Uri.parse("content://sms/inbox");
        String[] sel_args = { String.valueOf(date), address, body };
        String[] projects = { "_id", "date", "address", "body" };
        Cursor cursor = context.getContentResolver().query(uri, projects, " date=? and address=? and body=?", sel_args, "date desc");
        if (cursor == null) {
            return null;
        }
        MessageIn in = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            in = new MessageIn();
            in.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
            in.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
            in.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
            in.setBody(cursor.getString(cursor.getColumnIndex("body")));
        }
        cursor.close();
        return in;
    }

    /**
     * Returns inbox messages dated strictly after now minus the given hours, newest first. Unlike
     * the minutes variant, it leaves the SIM slot unset.
     */
    public static List readInboxSMSWithinHours(Context context, int hours) {
        Uri uri = Uri.parse("content://sms/inbox");

        long now = System.currentTimeMillis();
        // The product is computed in int before being widened to long, so hours must stay at or
        // below 596 for it to fit.
        long startTime = now - hours*3600*1000;
        String[] sel_args = { Long.toString(startTime) };
        String[] projects = { "_id", "date", "address", "body", "read", "thread_id" };
        Cursor cursor = context.getContentResolver().query(uri, projects, " date>?", sel_args,
                "date desc");
        List<MessageIn> res = new ArrayList<>();
        if (cursor == null) {
            return res;
        }
        if (cursor.getCount() > 0) {
            // A positive count guarantees a first row, so the cursor is moved onto it before the
            // do-while reads it.
            cursor.moveToNext();
            do {
                MessageIn sms = new MessageIn();
                sms.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                sms.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                sms.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                sms.setBody(cursor.getString(cursor.getColumnIndex("body")));
                res.add(sms);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    public static List readInboxSMSWithinMinutes(Context context, int minutes) {
        Uri uri = Uri.parse("content://sms/inbox");

        long now = System.currentTimeMillis();
        // The product is int arithmetic, which fits up to 35,791 minutes.
        long startTime = now - minutes*60*1000;
        String[] sel_args = { Long.toString(startTime) };
        String[] projects = { "_id", "date", "address", "body", "read", "thread_id" };
        Cursor cursor = context.getContentResolver().query(uri, projects, " date>?", sel_args,
                "date desc");
        List<MessageIn> res = new ArrayList<>();
        if (cursor == null) {
            return res;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            do {
                MessageIn sms = new MessageIn();
                sms.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                sms.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                sms.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                sms.setBody(cursor.getString(cursor.getColumnIndex("body")));
                // This variant also fills the SIM slot of each message.
                if (sms.getSimcardSlotIndex() == -1) {
                    sms.setSimcardSlotIndex(AppUtils.getSimSlotId(context, sms));
                }
                res.add(sms);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    /**
     * Equal bounds mean no filter, so every sent message is returned. Otherwise only messages
     * strictly between the two bounds are returned. The finally block closes the cursor even when
     * a query or read throws, and the exception still propagates.
     */
    public static List readSentSMS(Context context, long minSentDate, long maxSentDate) {
        Uri uri = Uri.parse("content://sms/sent");
        String[] projects = { "_id", "date", "address", "body" };
        Cursor cursor = null;
        List<MessageOut> res = new ArrayList<>();
        try {
            if (minSentDate == maxSentDate) {
                cursor = context.getContentResolver().query(uri, projects, null, null, "date desc");
            }else {
                String[] sel_args = {Long.toString(minSentDate), Long.toString(maxSentDate)};
                cursor = context.getContentResolver().query(uri, projects, " date>? and date<?", sel_args,
                        "date desc");
            }
            if (cursor == null) {
                return res;
            }
            // Moving onto the first row and then checking isAfterLast detects an empty cursor
            // before the do-while reads any row.
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
                do {
                    MessageOut sms = new MessageOut();
                    sms.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                    sms.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
                    sms.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
                    sms.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    res.add(sms);
                } while (cursor.moveToNext());
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Queries the whole SMS table with an inclusive lower and exclusive upper date bound, newest
     * first, capped at limit rows. Type "1" rows become MessageIn and type "2" rows become
     * MessageOut; rows of any other type are skipped.
     */
    public static List readSMSRange(Context context, long minSentDate, long maxSentDate, int limit) {
        Uri uri = Uri.parse("content://sms");
        Cursor cursor = null;
        List<Object> res = new ArrayList<>();
        try {
            String[] sel_args = { Long.toString(minSentDate), Long.toString(maxSentDate) };
            String sortOrder = "date desc";
            // The row cap is carried in the sort-order string, for example "date desc limit 20".
            sortOrder += " limit "+limit;
            cursor = context.getContentResolver().query(uri, null, " date>=? and date<?",
                    sel_args, sortOrder);
            if (cursor == null || cursor.getCount() <= 0) {
                return res;
            }

            cursor.moveToNext();
            do {
                String smsType = cursor.getString(cursor.getColumnIndex("type"));
                if (smsType.equals("1")) {
                    MessageIn sms = new MessageIn();
                    sms.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                    sms.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                    sms.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                    sms.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    // A read value of 0 marks the message as unread.
                    sms.setUnRead(cursor.getInt(cursor.getColumnIndex("read"))==0);
                    sms.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
                    res.add(sms);
                } else if (smsType.equals("2")) {
                    MessageOut sms = new MessageOut();
                    sms.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                    sms.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
                    sms.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
                    sms.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    sms.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
                    res.add(sms);
                }
            } while (cursor.moveToNext());
        }catch(Exception e){
            // on error the messages read so far are returned
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Works like readSMSRange with the upper bound set to the current time and no row limit.
     */
    public static List readSMSSince(Context context, long minSentDate) {
        Uri uri = Uri.parse("content://sms");
        Cursor cursor = null;
        List<Object> res = new ArrayList<>();
        try {
            String[] sel_args = {Long.toString(minSentDate), Long.toString(System.currentTimeMillis())};
            String sortOrder = "date desc";
            cursor = context.getContentResolver().query(uri, null, " date>=? and date<?",
                    sel_args, sortOrder);
            if (cursor == null || cursor.getCount() <= 0) {
                return res;
            }
            cursor.moveToNext();
            do {
                String smsType = cursor.getString(cursor.getColumnIndex("type"));
                if (smsType.equals("1")) {
                    MessageIn sms = new MessageIn();
                    sms.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                    sms.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                    sms.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                    sms.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    sms.setUnRead(cursor.getInt(cursor.getColumnIndex("read")) == 0);
                    sms.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
                    res.add(sms);
                } else if (smsType.equals("2")) {
                    MessageOut sms = new MessageOut();
                    sms.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                    sms.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
                    sms.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
                    sms.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    sms.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
                    res.add(sms);
                }
            } while (cursor.moveToNext());
        }catch(Exception e){
            // on error the messages read so far are returned
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Looks in the sent box for an exact match on date, address and body, returning null for blank
     * input or no match.
     */
    public static MessageOut findSentSMSByDateAddressBody(Context context, String address, String body, long date) {
        if (TextUtils2.isBlank(address) || TextUtils2.isBlank(body)) {
            return null;
        }
        Uri uri = Uri.parse("content://sms/sent");
        String[] sel_args = { String.valueOf(date), address, body };
        String[] projects = { "_id", "date", "address", "body" };
        Cursor cursor = context.getContentResolver().query(uri, projects, " date=? and address=? and body=?", sel_args, "date desc");
        if (cursor == null) {
            return null;
        }
        MessageOut in = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            in = new MessageOut();
            in.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
            in.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
            in.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
            in.setBody(cursor.getString(cursor.getColumnIndex("body")));
        }
        cursor.close();
        return in;
    }


    /**
     * Subtracts the first message's time from the second's so that later times sort first. For
     * example, times 2000 and 5000 give 3000, which puts the 5000 message ahead. The long
     * difference is narrowed to int.
     */
    private static Comparator occurTimeDescComparator = new Comparator<ISMS>() {
        @Override
        public int compare(ISMS sms, ISMS t1) {
            return compareByOccurTime(sms, t1);
        }
        public int compareByOccurTime(ISMS sms, ISMS t1) {
            return (int)(t1.getOccurTime()-sms.getOccurTime());
        }
    };
    /**
     * Sorts in place, newest first, and does nothing for a null or empty list. The comparator
     * returns only the sign of the long difference, so no narrowing happens. Collections.sort is
     * stable, so messages with equal times keep their relative order.
     */
    public static void sortByOccurTimeDesc(List smsList) {
        if (smsList == null || smsList.size() == 0) { return; }
        Collections.sort(smsList, new Comparator<ISMS>() {
            @Override
            public int compare(ISMS sms, ISMS t1) {
                return compareByOccurTime(sms, t1);
            }
            public int compareByOccurTime(ISMS sms, ISMS t1) {
                long l = t1.getOccurTime()-sms.getOccurTime();
                if (l > 0) { return 1; }
                if (l == 0) { return 0; }
                return -1;
            }
        });
    }
}
