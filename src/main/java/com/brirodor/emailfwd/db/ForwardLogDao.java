/*
 * Writes and lists forward log entries in the forward_logs table. Like the other DAOs, each method
 * gets a handle from the shared DatabaseManager, runs one statement and calls close in a finally
 * block. toContentValues and fromCursor convert between FwdLog and the table's columns. Because
 * the table's primary key is log_datetime, the timestamp also serves as the row id.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirodor.emailfwd.domain.FwdLog;

import java.util.ArrayList;
import java.util.List;

public class ForwardLogDao {
    private static ForwardLogDao instance;

    private ForwardLogDao() {
    }

    public static ForwardLogDao getInstance() {
        if (instance == null) {
            instance = new ForwardLogDao();
        }
        return instance;
    }

    /**
     * Columns are looked up by name, so any query feeding this method must select all seven
     * columns read here.
     */
    public FwdLog fromCursor(Cursor row) {
        FwdLog fwdLog = new FwdLog();
        long datetime = row.getLong(row.getColumnIndex("log_datetime"));
        String from = row.getString(row.getColumnIndex("log_from"));
        String fwdTo = row.getString(row.getColumnIndex("log_fwdto"));
        String content = row.getString(row.getColumnIndex("log_content"));
        String ruleName = row.getString(row.getColumnIndex("log_rule_name"));
        String sourceMessageType = row.getString(row.getColumnIndex("log_source_messagetype"));
        String destMessageType = row.getString(row.getColumnIndex("log_dest_messagetype"));
        fwdLog.setDatetime(datetime);
        fwdLog.setRuleName(ruleName);
        fwdLog.setFwdTo(fwdTo);
        fwdLog.setSourceMessageType(sourceMessageType);
        fwdLog.setDestMessageType(destMessageType);
        fwdLog.setContent(content);
        fwdLog.setFrom(from);
        return fwdLog;
    }

    /**
     * log_datetime is the primary key, so a second entry with the same timestamp breaks the key;
     * SQLiteDatabase.insert then returns -1 and the row is not stored. Otherwise the returned row
     * id equals the timestamp.
     */
    public long insert(Context context, FwdLog log) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        ContentValues initialValues = toContentValues(log);
        SQLiteDatabase db = dbManager.getWritableDb();
        try {
            return db.insert("forward_logs", null, initialValues);
        } finally {
            initialValues.clear();
            dbManager.close();
        }
    }

    /**
     * Removes every forward log entry and returns the number of rows deleted.
     */
    public int deleteAll(Context context) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = dbManager.getWritableDb();
        try {
            return db.delete("forward_logs", null, null);
        } finally {
            dbManager.close();
        }
    }

    /**
     * Returns all entries ordered newest first by log_datetime. When the table is empty, the
     * result is an empty list rather than null.
     */
    public List findAll(Context context) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        List ret = new ArrayList<>();
        SQLiteDatabase db = dbManager.getReadableDb();
        try {
            Cursor cur = db.query("forward_logs", new String[]{"log_datetime", "log_rule_name", "log_fwdto", "log_content", "log_source_messagetype", "log_dest_messagetype", "log_from"}, null, null, null, null, "log_datetime DESC");
            if (cur != null && cur.getCount() > 0) {
                ret = new ArrayList<>();
                while (cur.moveToNext()) {
                    FwdLog log = fromCursor(cur);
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

    /**
     * Every column the table reads is written here except the ext columns, and log_datetime
     * supplies the primary key.
     */
    private ContentValues toContentValues(FwdLog log) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("log_datetime", log.getDatetime());
        initialValues.put("log_fwdto", log.getFwdTo());
        initialValues.put("log_rule_name", log.getRuleName());
        initialValues.put("log_content", log.getContent());
        initialValues.put("log_source_messagetype", log.getSourceMessageType());
        initialValues.put("log_dest_messagetype", log.getDestMessageType());
        initialValues.put("log_from", log.getFrom());
        return initialValues;
    }
}
