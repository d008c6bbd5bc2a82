/*
 * Reads and writes rows of the check_logs table through DatabaseManager and maps each row to a
 * CheckLog. Each method that opens the database closes the manager in a finally block, so it is
 * closed even when a query throws. toContentValues writes the flags and cursorToCheckLog reads
 * them back, so the two must agree on how each one is stored. Rows are deleted by email id, by
 * datetime or by age, and queryLogs returns the newest first.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.CheckLog;

import java.util.ArrayList;
import java.util.List;

public class CheckLogDao {
    private static CheckLogDao instance = null;

    private CheckLogDao() {
    }

    /**
     * Created lazily on the first call; it keeps no other state, so each call works only on the
     * Context it is given.
     */
    public static CheckLogDao getInstance() {
        if (instance == null) {
            instance = new CheckLogDao();
        }

        return instance;
    }

    public int countByKey(Context context, String key) {
        int count = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);

        SQLiteDatabase db = databaseManager.getReadableDb();
        try {
            // String.valueOf turns a null key into the text "null", so the count is of rows
            // holding that literal text. The result is 0 when the cursor is null or empty.
            Cursor cursor = db.rawQuery("select count(*) from check_logs where log_key=?", new String[]{String.valueOf(key)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            databaseManager.close();
        }
        return count;
    }

    /**
     * Removes every row and returns how many were deleted.
     */
    public int deleteAll(Context context) {
        int ret = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = databaseManager.getWritableDb();

        try {
            ret = db.delete("check_logs", null, null);
        } finally {
            databaseManager.close();
        }
        return ret;
    }

    /**
     * Returns the number of rows removed for that email id, 0 if none matched.
     */
    public int deleteByEmailId(Context context, String emailId) {
        int ret = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = databaseManager.getWritableDb();

        try {
            ret = db.delete("check_logs", "log_emailid=?", new String[]{String.valueOf(emailId)});
        } finally {
            databaseManager.close();
        }
        return ret;
    }

    /**
     * Only rows matching both the email id and exactly this log_datetime are removed.
     */
    public int deleteByEmailIdAndDatetime(Context context, String emailId, long datetime) {
        int ret = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = databaseManager.getWritableDb();

        try {
            ret = db.delete("check_logs", "log_emailid=? and log_datetime=" + datetime, new String[]{String.valueOf(emailId)});
        } finally {
            databaseManager.close();
        }
        return ret;
    }

    /**
     * Returns the new row id, or -1 when SQLite fails to insert. No _id is put in the values, so
     * the database assigns one.
     */
    public long insert(Context context, CheckLog cl) {
        long ret = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        ContentValues values = toContentValues(cl);
        SQLiteDatabase db = databaseManager.getWritableDb();

        try {
            ret = db.insert("check_logs", null, values);
        } finally {

            values.clear();
            databaseManager.close();
        }
        return ret;
    }

    /**
     * A blank emailId returns every log. Otherwise it returns only rows for that email id with
     * exactly this datetime. Either way the rows come newest first, and an empty list, never null,
     * comes back when nothing matches.
     */
    public List queryLogs(Context context, String emailId, long datetime) {
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        List list = new ArrayList();

        SQLiteDatabase db = databaseManager.getReadableDb();
        Cursor cursor = null;
        try {
            if(TextUtils2.isBlank(emailId)) {
                cursor = db.query("check_logs",
                        new String[]{"_id", "log_datetime", "log_sent_datetime",
                                "log_emailid", "log_content", "log_success",
                                "log_msg_count", "log_msg_index", "log_from_address",
                                "log_target_address", "log_filtered", "log_repeated",
                                "log_subject", "log_fwd_processed", "ext1", "log_error_msg"},
                        null,
                        null, null, null, "log_datetime DESC", null);
            } else {
                cursor = db.query("check_logs",
                        new String[]{"_id", "log_datetime", "log_sent_datetime",
                                "log_emailid", "log_content", "log_success",
                                "log_msg_count", "log_msg_index", "log_from_address",
                                "log_target_address", "log_filtered", "log_repeated",
                                "log_subject", "log_fwd_processed", "ext1", "log_error_msg"},
                        "log_emailid=? and log_datetime=" + datetime,
                        new String[]{emailId}, null, null, "log_datetime DESC", null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();

                while (cursor.moveToNext()) {
                    CheckLog cl = cursorToCheckLog(cursor);

                    list.add(cl);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseManager.close();
        }
        return list;
    }

    /**
     * Reads columns by name, so the cursor must contain every column used here. A missing one
     * makes getColumnIndex return -1, and the read then fails.
     */
    public CheckLog cursorToCheckLog(Cursor cursor) {
        CheckLog cl = new CheckLog();
        cl.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        cl.setDatetime(cursor.getLong(cursor.getColumnIndex("log_datetime")));
        cl.setSentDatetime(cursor.getLong(cursor.getColumnIndex("log_sent_datetime")));
        cl.setEmailId(cursor.getString(cursor.getColumnIndex("log_emailid")));
        // log_success is stored as the text "true" or "false". Any other value, including null,
        // reads back as false. The other flags are stored as 1 or 0.
        cl.setSuccess(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("log_success"))));
        cl.setMsgCount(cursor.getInt(cursor.getColumnIndex("log_msg_count")));
        cl.setMsgIndex(cursor.getInt(cursor.getColumnIndex("log_msg_index")));
        cl.setContent(cursor.getString(cursor.getColumnIndex("log_content")));
        cl.setFrom(cursor.getString(cursor.getColumnIndex("log_from_address")));
        cl.setTargetAddress(cursor.getString(cursor.getColumnIndex("log_target_address")));
        cl.setErrorMsg(cursor.getString(cursor.getColumnIndex("log_error_msg")));
        cl.setSubject(cursor.getString(cursor.getColumnIndex("log_subject")));
        cl.setFiltered(readFlag(cursor, "log_filtered"));
        cl.setRepeated(readFlag(cursor, "log_repeated"));
        cl.setFwdProcessed(readFlag(cursor, "log_fwd_processed"));
        return cl;
    }

    /**
     * Accepts both "1" and "true", so a flag stored as either form reads back as set; "0", null or
     * any other text reads as false.
     */
    private static boolean readFlag(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return "1".equals(value) || Boolean.valueOf(value);
    }

    /**
     * accountGuid is compared with the _id column, through a distinct query.
     */
    public CheckLog findById(Context context, String accountGuid) {
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);

        SQLiteDatabase db = databaseManager.getReadableDb();
        CheckLog cl = null;
        Cursor cursor;
        try {
            cursor = db.query(true, "check_logs",
                    new String[]{"_id", "log_datetime", "log_sent_datetime",
                            "log_emailid", "log_content", "log_success",
                            "log_msg_count", "log_msg_index", "log_from_address",
                            "log_target_address", "log_filtered", "log_repeated",
                            "log_subject", "log_fwd_processed", "ext1", "log_error_msg"},
                    "_id=?", new String[]{String.valueOf(accountGuid)}, null, null,
                    null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Only runs when the query finds a row; otherwise null is returned.
                cl = cursorToCheckLog(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
        } finally {
            databaseManager.close();
        }
        return cl;
    }

    /**
     * log_key is written so countByKey can match on it; cursorToCheckLog does not read it back
     * into CheckLog.
     */
    private ContentValues toContentValues(CheckLog cl) {
        ContentValues cv = new ContentValues();
        cv.put("log_datetime", cl.getDatetime());
        cv.put("log_sent_datetime", cl.getSentDatetime());
        cv.put("log_emailid", cl.getEmailId());
        cv.put("log_success", String.valueOf(cl.isSuccess()));
        cv.put("log_msg_count", cl.getMsgCount());
        cv.put("log_msg_index", cl.getMsgIndex());
        cv.put("log_content", cl.getContent());
        cv.put("log_from_address",  cl.getFrom());
        cv.put("log_target_address",  cl.getTargetAddress());
        cv.put("log_error_msg",  cl.getErrorMsg());
        cv.put("log_subject",  cl.getSubject());
        cv.put("log_key", cl.getKey());
        // These flags go in as Boolean values, which is the 1 or 0 form that readFlag accepts.
        cv.put("log_filtered",  cl.isFiltered());
        cv.put("log_repeated",  cl.isRepeated());
        cv.put("log_fwd_processed",  cl.isFwdProcessed());
        cv.put("log_error_msg",  cl.getErrorMsg());

        return cv;
    }

    /**
     * A days value of 0 or less leaves the threshold at -1, so nothing is deleted and false is
     * returned. For days = 7, the cutoff is now minus 604,800,000 ms, and every row with an older
     * log_datetime is removed.
     */
    public boolean deleteOlderThanDays(Context context, int days) {
        long timeThreshold = -1;
        if (days > 0) {
            timeThreshold = System.currentTimeMillis() - (days * 24 * 60 * 60 * 1000L);
        }
        if (timeThreshold > 0) {
            DatabaseManager databaseManager = DatabaseManager.getInstance(context);
            SQLiteDatabase db = databaseManager.getWritableDb();

            try {
                int deletedRows = db.delete("check_logs",
                        "log_datetime<" + timeThreshold, null);
                return deletedRows > 0; // 返回是否有记录被删除
            } finally {
                databaseManager.close();
            }
        }
        return false; // 如果 timeThreshold 无效，返回 false
    }

}
