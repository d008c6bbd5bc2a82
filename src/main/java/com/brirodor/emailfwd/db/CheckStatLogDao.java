/*
 * Stores and reads per-account check statistics in the check_stat_logs table. Each public method
 * takes a Context, gets the shared DatabaseManager, runs one insert, delete, query or update, and
 * calls close on the manager in a finally block. Reads go through fromCursor, which maps the
 * current cursor row to a CheckStatLog. Inserts build their values with toContentValues, while
 * update writes only two columns of its own. The success flag is stored as the text "true" or
 * "false" and is parsed back with Boolean.valueOf.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.CheckStatLog;

import java.util.ArrayList;
import java.util.List;

public class CheckStatLogDao {
    private static CheckStatLogDao instance;

    private CheckStatLogDao() {
    }

    public static CheckStatLogDao getInstance() {
        if (instance == null) {
            instance = new CheckStatLogDao();
        }
        return instance;
    }

    /**
     * Reads the row the cursor is positioned on and looks up each column by name, so the query
     * must select every column read here, including log_real_count and log_repeat_count; the ext1
     * column that the queries also select is not read.
     */
    public CheckStatLog fromCursor(Cursor row) {
        CheckStatLog log = new CheckStatLog();
        long id = row.getLong(row.getColumnIndex("_id"));
        long datetime = row.getLong(row.getColumnIndex("log_datetime"));
        String emailid = row.getString(row.getColumnIndex("log_emailid"));
        // Boolean.valueOf gives true only for the text "true" in any letter case, which matches
        // what toContentValues writes; any other stored text, or null, reads as false.
        boolean success = Boolean.valueOf(row.getString(row.getColumnIndex("log_success")));
        int msgCount = row.getInt(row.getColumnIndex("log_msg_count"));
        int filteredCount = row.getInt(row.getColumnIndex("log_filtered_count"));
        int emptytimesCount = row.getInt(row.getColumnIndex("log_empty_times_count"));
        int repeatCount = row.getInt(row.getColumnIndex("log_repeat_count"));
        int realCount = row.getInt(row.getColumnIndex("log_real_count"));
        String errorMsg = row.getString(row.getColumnIndex("log_error_msg"));
        String errorReason = row.getString(row.getColumnIndex("log_error_reason"));
        log.setId(id);
        log.setDatetime(datetime);
        log.setEmailId(emailid);
        log.setSuccess(Boolean.valueOf(success));
        log.setMsgCount(msgCount);
        log.setFilteredCount(filteredCount);
        log.setEmptyTimesCount(emptytimesCount);
        log.setRepeatCount(repeatCount);
        log.setRealCount(realCount);
        log.setErrorMsg(errorMsg);
        log.setErrorReason(errorReason);
        return log;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The _id
     * column is autoincrement and toContentValues leaves it out, so any id already set on the log
     * is ignored.
     */
    public long insert(Context context, CheckStatLog log) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        ContentValues initialValues = toContentValues(log);
        SQLiteDatabase db = dbManager.getWritableDb();
        try {
            return db.insert("check_stat_logs", null, initialValues);
        } finally {
            initialValues.clear();
            dbManager.close();
        }
    }

    /**
     * Removes every statistics row for all accounts and returns the number of rows deleted.
     */
    public int deleteAll(Context context) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = dbManager.getWritableDb();
        try {
            return db.delete("check_stat_logs", null, null);
        } finally {
            dbManager.close();
        }
    }

    /**
     * The id is passed as a bound argument. String.valueOf turns a null id into the text "null",
     * which matches only rows that hold that exact text.
     */
    public int deleteByEmailId(Context context, String emailId) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = dbManager.getWritableDb();
        try {
            return db.delete("check_stat_logs", "log_emailid=?", new String[]{String.valueOf(emailId)});
        } finally {
            dbManager.close();
        }
    }

    /**
     * With a blank emailid every row is returned; otherwise only that account's rows are returned.
     * Both lists are ordered newest first by log_datetime. When nothing matches, the result is an
     * empty list rather than null.
     */
    public List findAll(Context context, String emailid) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        List ret = new ArrayList<>();
        SQLiteDatabase db = dbManager.getReadableDb();
        try {
            Cursor cur = null;
            if (TextUtils2.isBlank(emailid)) {
                cur = db.query("check_stat_logs", new String[]{"_id", "log_datetime", "log_emailid", "log_filtered_count", "log_success", "log_msg_count", "log_empty_times_count", "log_error_msg", "log_error_reason", "ext1", "log_real_count", "log_repeat_count"}, null, null, null, null, "log_datetime DESC");
            } else {
                cur = db.query("check_stat_logs", new String[]{"_id", "log_datetime", "log_emailid", "log_filtered_count", "log_success", "log_msg_count", "log_empty_times_count", "log_error_msg", "log_error_reason", "ext1", "log_real_count", "log_repeat_count"}, "log_emailid=?", new String[]{String.valueOf(emailid)}, null, null, "log_datetime DESC");
            }
            if (cur != null && cur.getCount() > 0) {
                ret = new ArrayList<>();
                while (cur.moveToNext()) {
                    CheckStatLog log = fromCursor(cur);
                    ret.add(log);
                }
            }
            if (cur != null) {
                cur.close();
            }
        } finally {
            dbManager.close();
        }
        return ret;
    }

    public CheckStatLog findLatestByEmailId(Context context, String emailid) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = dbManager.getReadableDb();
        try {
            CheckStatLog log = null;
            // The limit is appended to the order clause, so SQLite runs ORDER BY log_datetime desc
            // limit 1 and returns at most the newest row. Returns null when the account has no
            // rows.
            Cursor cur = db.query(true, "check_stat_logs", new String[]{"_id", "log_datetime", "log_emailid", "log_filtered_count", "log_success", "log_msg_count", "log_empty_times_count", "log_error_msg", "log_error_reason", "ext1", "log_real_count", "log_repeat_count"}, "log_emailid=?", new String[]{String.valueOf(emailid)}, null, null, "log_datetime desc limit 1", null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                log = fromCursor(cur);
            }
            if (cur != null) {
                cur.close();
            }
            return log;
        } finally {
            dbManager.close();
        }
    }

    /**
     * Maps every column except _id and the ext columns. log_success is written as String.valueOf
     * of the boolean so that fromCursor can parse it back.
     */
    private ContentValues toContentValues(CheckStatLog log) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("log_datetime", log.getDatetime());
        initialValues.put("log_emailid", log.getEmailId());
        initialValues.put("log_success", String.valueOf(log.isSuccess()));
        initialValues.put("log_msg_count", log.getMsgCount());
        initialValues.put("log_filtered_count", log.getFilteredCount());
        initialValues.put("log_real_count", log.getRealCount());
        initialValues.put("log_repeat_count", log.getRepeatCount());
        initialValues.put("log_empty_times_count", log.getEmptyTimesCount());
        initialValues.put("log_error_msg", log.getErrorMsg());
        initialValues.put("log_error_reason", log.getErrorReason());
        return initialValues;
    }

    /**
     * Changes only log_empty_times_count and log_datetime of the row whose _id matches; all other
     * columns keep their stored values. Returns false when no writable database is available or
     * when no row has that id.
     */
    public boolean update(Context context, CheckStatLog newrow) {
        ContentValues args = new ContentValues();
        args.put("log_empty_times_count", newrow.getEmptyTimesCount());
        args.put("log_datetime", newrow.getDatetime());
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        try {
            SQLiteDatabase db = dbManager.getWritableDb();
            if (db == null) return false;
            return db.update("check_stat_logs", args, "_id=" + newrow.getId(), null) > 0;
        } finally {
            args.clear();
            dbManager.close();
        }
    }
}
