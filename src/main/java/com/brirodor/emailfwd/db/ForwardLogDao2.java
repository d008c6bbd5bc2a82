/*
 * Stores and reads SMS forward log records in the SQLite table fwd_logs, one row per forwarded
 * message. toContentValues and cursorToLog convert between SMSForwardLog and the table's columns.
 * Each method that issues a query or write itself fetches the DatabaseManager for the given
 * context, opens a database handle and closes the helper in a finally block, so no handle is kept
 * between calls. Age-based cleanup runs through deleteLogsOlderThanDays, which computes a cutoff,
 * lists the older rows with getLogsBefore and deletes them one id at a time through deleteLog.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirodor.emailfwd.domain.SMSForwardLog;

import java.util.ArrayList;
import java.util.List;

public class ForwardLogDao2 {
    /**
     * The class has no other fields, so all database access depends on the Context passed to each
     * method, not on this shared instance.
     */
    private static ForwardLogDao2 instance = null;

    private ForwardLogDao2() {
    }

    /**
     * Maps each field to its column. auto_forward is stored as the text "true" or "false" rather
     * than as an integer, and cursorToLog parses it back with Boolean.valueOf.
     */
    private ContentValues toContentValues(SMSForwardLog log) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("msg_from", log.getFrom());
        localContentValues.put("msg_to", log.getTo());
        localContentValues.put("auto_forward", String.valueOf(log.isAutoForward()));
        localContentValues.put("device_id", log.getDeviceId());
        localContentValues.put("fwd_time", Long.valueOf(log.getTime()));
        localContentValues.put("msg", log.getMsg());
        localContentValues.put("msg_sent_result", log.getMsgSentResult());
        localContentValues.put("ext1", log.getExt1());
        localContentValues.put("ext2", log.getExt2());
        localContentValues.put("ext3", log.getExt3());

        return localContentValues;
    }

    /**
     * The instance is created only on the first call with a non-null context. A null context
     * before that returns null, and later calls ignore the context entirely.
     */
    public static ForwardLogDao2 getInstance(Context paramContext) {
        if ((paramContext != null) && (instance == null)) {
            instance = new ForwardLogDao2();
        }
        return instance;
    }

    /**
     * select count(*) yields a single row, so cnt stays 0 only when the cursor is null or empty.
     */
    public int countLogs(Context context) {
        DatabaseManager dbHelper = DatabaseManager.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDb();
        try {
            Cursor cursor = db.rawQuery("select count(*) from fwd_logs", null);
            int cnt = 0;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                cnt = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            return cnt;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Deletes by the primary key placed in the where clause. It returns true only if at least one
     * row was removed, so an unknown id gives false.
     */
    public boolean deleteLog(Context paramContext, long id) {

        DatabaseManager dbHelper = DatabaseManager.getInstance(paramContext);
        SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDb();
        try {
            if (localSQLiteDatabase.delete("fwd_logs", "_id=" + id, null) > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            dbHelper.close();
        }


    }

    /**
     * Fetches the matching rows and deletes each one through deleteLog, which opens and closes the
     * database once per row. The per-row check repeats the query's fwd_time<time filter. It
     * returns true in every case, even when nothing was deleted or getLogsBefore returned null.
     */
    public boolean deleteLogsBefore(Context context, long time) {
        List<SMSForwardLog> logs = getLogsBefore(context, time);
        if (logs != null) {
            for (SMSForwardLog log : logs) {
                if (log.getTime() < time) {
                    deleteLog(context, log.getId());
                }
            }
        }
        return true;
    }

    /**
     * Reads columns by name, so the cursor must contain every column named here. A null or
     * unrecognised auto_forward text becomes false.
     */
    public SMSForwardLog cursorToLog(Cursor paramCursor) {
        SMSForwardLog log = new SMSForwardLog();
        log.setId(paramCursor.getInt(paramCursor
                .getColumnIndex("_id")));
        log.setTo(paramCursor.getString(paramCursor
                .getColumnIndex("msg_to")));
        log.setFrom(paramCursor.getString(paramCursor
                .getColumnIndex("msg_from")));
        log.setTime(paramCursor.getLong(paramCursor
                .getColumnIndex("fwd_time")));
        log.setSentResult(paramCursor.getString(paramCursor
                .getColumnIndex("msg_sent_result")));
        log.setMsg(paramCursor.getString(paramCursor
                .getColumnIndex("msg")));
        log.setAutoForward(Boolean.valueOf(paramCursor
                .getString(paramCursor
                        .getColumnIndex("auto_forward"))));
        log.setDeviceId(paramCursor.getString(paramCursor.getColumnIndex("device_id")));
        log.setExt1(paramCursor.getString(paramCursor.getColumnIndex("ext1")));
        log.setExt2(paramCursor.getString(paramCursor.getColumnIndex("ext2")));
        log.setExt3(paramCursor.getString(paramCursor.getColumnIndex("ext3")));
        return log;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
     */
    public long insertLog(Context paramContext, SMSForwardLog log) {

        DatabaseManager dbHelper = DatabaseManager.getInstance(paramContext);

        ContentValues localContentValues = toContentValues(log);
        SQLiteDatabase db = dbHelper.getWritableDb();
        try {

            long result = db.insert("fwd_logs", null, localContentValues);
            return result;
        } finally {
            localContentValues.clear();
            dbHelper.close();
        }
    }

    public List<SMSForwardLog> getAllLogs(Context paramContext) {
        DatabaseManager dbHelper = DatabaseManager.getInstance(paramContext);
        SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDb();
        try {
            Cursor localCursor = localSQLiteDatabase
                    .query("fwd_logs", new String[]{"_id",
                                    "msg_from", "msg_to",
                                    "msg",
                                    "auto_forward",
                                    "fwd_time",
                                    "device_id",
                                    "msg_sent_result",
                                    "todo_time",
                                    "ext1",
                                    "ext2",
                                    "ext3"}, null,
                            null, null, null, "fwd_time DESC");
            List<SMSForwardLog> arrayOfLogs = null;

            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                arrayOfLogs = new ArrayList();
                while (localCursor.moveToNext()) {
                    arrayOfLogs.add(cursorToLog(localCursor));
                }
            }
            if (localCursor != null) {
                localCursor.close();
            }
            return arrayOfLogs;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Same shape as getAllLogs, but limited to fwd_time strictly below the given millisecond
     * value. For example, time=1000 returns a row at 999 but not a row at 1000. It gives null when
     * no row qualifies.
     */
    public List<SMSForwardLog> getLogsBefore(Context paramContext, long time) {
        DatabaseManager dbHelper = DatabaseManager.getInstance(paramContext);
        SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDb();
        try {
            Cursor localCursor = localSQLiteDatabase
                    .query("fwd_logs", new String[]{"_id",
                                    "msg_from", "msg_to",
                                    "msg",
                                    "auto_forward",
                                    "fwd_time",
                                    "device_id",
                                    "msg_sent_result",
                                    "todo_time",
                                    "ext1",
                                    "ext2",
                                    "ext3"}, "fwd_time<" + time,
                            null, null, null, "fwd_time DESC");
            List<SMSForwardLog> arrayOfLogs = null;

            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                arrayOfLogs = new ArrayList();
                while (localCursor.moveToNext()) {
                    arrayOfLogs.add(cursorToLog(localCursor));
                }
            }
            if (localCursor != null) {
                localCursor.close();
            }
            return arrayOfLogs;
        } finally {
            dbHelper.close();
        }
    }


    /**
     * The window is the last 24 hours from the current clock. 3600*1000*24 = 86,400,000 ms, which
     * fits in an int before it is subtracted from the long millisecond time. It gives null when no
     * row qualifies.
     */
    public List<SMSForwardLog> getLogsOfLastDay(Context paramContext) {
        DatabaseManager dbHelper = DatabaseManager.getInstance(paramContext);
        SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDb();
        try {
            Cursor localCursor = localSQLiteDatabase
                    .query("fwd_logs", new String[]{"_id",
                                    "msg_from", "msg_to",
                                    "msg",
                                    "auto_forward",
                                    "fwd_time",
                                    "device_id",
                                    "msg_sent_result",
                                    "todo_time",
                                    "ext1",
                                    "ext2",
                                    "ext3"}, "fwd_time>="
                                    + (System.currentTimeMillis() - 3600 * 1000 * 24),
                            null, null, null, "fwd_time DESC");
            List<SMSForwardLog> arrayOfLogs = null;

            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                arrayOfLogs = new ArrayList();
                while (localCursor.moveToNext()) {
                    arrayOfLogs.add(cursorToLog(localCursor));
                }
            }
            if (localCursor != null) {
                localCursor.close();
            }
            return arrayOfLogs;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Zero or negative days does nothing and returns false. Only the last factor is 1000L, so for
     * days=7 the int product 7*3600*24 = 604,800 becomes 604,800,000 ms as a long, which is then
     * subtracted from the current time.
     */
    public boolean deleteLogsOlderThanDays(Context context, int days) {
        if (days > 0) {
            long timeLimit = System.currentTimeMillis() - days * 3600 * 24 * 1000L;
            return deleteLogsBefore(context, timeLimit);
        }
        return false;
    }
}
