/*
 * Owns the app's single SQLite database file and hands out handles to the DAO classes. getInstance
 * builds one process-wide manager around a DatabaseHelper, a SQLiteOpenHelper at schema version
 * 76. On a fresh install the helper creates every table and seeds default settings into the
 * key-value table the_table. On an older file, onUpgrade first re-runs create-if-not-exists for
 * several tables and then applies each versioned step above the stored version. getWritableDb and
 * getReadableDb open the database through the helper, and close does nothing, so callers may call
 * it after each operation without closing the shared connection.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.service.UrlConstants;

import com.google.gson.Gson;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;

public class DatabaseManager {
    private static Gson gson = new Gson();
    private static DatabaseManager instance = null;
    /**
     * The context from the first getInstance call; the helper is built with it.
     */
    protected Context context;
    /**
     * These hold the last handle returned by getWritableDb and getReadableDb. Each call overwrites
     * them, and nothing here ever closes them.
     */
    private SQLiteDatabase mdb;
    private SQLiteDatabase rdb;

    private DatabaseManager(Context context) {
        this.context = context;
        this.mHelper = new DatabaseHelper(this.context);
    }

    /**
     * The first call with a non-null context creates the manager and keeps that context; later
     * calls return the same manager whatever context they pass. A call with a null context before
     * any manager exists returns null.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    private DatabaseHelper mHelper;

    /**
     * The file name and the version number passed to super decide which callback runs: a missing
     * file triggers onCreate, and a stored version below 76 triggers onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        SQLiteDatabase database;
        private final Context context;

        DatabaseHelper(Context context) {
            super(context, "wozhuan.sqlite", null, 76);
            this.context = context;
        }

        /**
         * Adds the new_messages table for files older than version 68. Any failure is swallowed
         * without logging, so the upgrade goes on to the next step.
         */
        private void upgradeTo68(SQLiteDatabase db) {
            Log.i("EmailZhuan", "upgrading db to version 68");
            try {
                db.execSQL("CREATE TABLE if not exists new_messages (msg_key TEXT primary key," +
                        "msg_body TEXT," +
                        "msg_recvdate integer," +
                        "msg_myrecvdate integer," +
                        "  msg_from_address TEXT," +
                        "msg_id TEXT," +
                        "ext1 TEXT," +
                        "ext2 TEXT," +
                        "ext3 TEXT" +
                        "); create index idx_new_messages on new_messages (msg_key);");

            } catch (Exception e) {
            }
        }

        /**
         * Adds forward_logs, keyed by log_datetime, for files older than version 72. Errors are
         * swallowed in the same way as in upgradeTo68.
         */
        private void upgradeTo72(SQLiteDatabase db) {
            Log.i("EmailZhuan", "upgrading db to version 72");
            try {
                db.execSQL("CREATE TABLE if not exists forward_logs (log_datetime integer primary key," +
                        "log_from TEXT," +
                        "log_fwdto TEXT," +
                        "log_rule_name TEXT," +
                        "" +
                        "  log_content TEXT," +
                        "log_source_messagetype TEXT," +
                        "log_dest_messagetype TEXT," +
                        "ext1 TEXT," +
                        "ext2 TEXT," +
                        "ext3 TEXT" +
                        ");");

            } catch (Exception e) {
            }
        }

        /**
         * Writes a flag row with key DB_NEED_CHECK_UPGRADE_DYNAMIC_REPLACE_RULES set to "true"
         * into the_table. Because the call is replace, an existing row with that key is
         * overwritten rather than causing a failure.
         */
        private void upgradeTo75(SQLiteDatabase db) {
            Log.i("EmailZhuan", "upgrading db to version 75");

            try {
                ContentValues values = new ContentValues();
                values.put("the_key", "DB_NEED_CHECK_UPGRADE_DYNAMIC_REPLACE_RULES");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

            } catch (Exception e) {
            }
        }

        /**
         * Adds the_table_statusmap. Its primary key spans status_date, status_type and status_key,
         * so only one status value is kept for each combination. Unlike the earlier steps, a
         * failure here is logged.
         */
        private void upgradeTo76(SQLiteDatabase db) {
            Log.i("EmailZhuan", "upgrading db to version 76");

            try {
                db.execSQL("CREATE TABLE if not exists the_table_statusmap (status_date TEXT " +
                        ", status_type TEXT" +
                        ", status_key TEXT" +
                        ", status_value TEXT" +
                        ", ext1 TEXT" +
                        ", ext2 TEXT" +
                        ", ext3 TEXT" +
                        ",primary key (status_date,status_type,status_key)" +
                        "); create index idx20211025 on the_table_statusmap (status_date,status_type,status_key);");

            } catch (Exception e) {
                AppLogger.error("", e);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Keeps the handle that SQLiteOpenHelper passes in; the helper owns that handle, and
            // it is neither opened nor closed here.
            this.database = db;
            try {
                // the_table is a key-value store with the_key as its primary key. The seeding
                // below depends on this, so that each replace call inserts or overwrites exactly
                // one setting.
                db.execSQL("CREATE TABLE if not exists the_table (the_key TEXT primary key, the_value TEXT); create index idx1 on the_table (the_key);");
                db.execSQL("create table if not exists  fwd_logs(_id integer primary key autoincrement,msg_from text,msg_to text,msg text,auto_forward integer,fwd_time integer,device_id text,msg_sent_result text,todo_time integer,ext1 text,ext2 text,ext3 text);");
                db.execSQL("CREATE TABLE if not exists forward_logs (log_datetime integer primary key," +
                        "log_from TEXT," +
                        "log_fwdto TEXT," +
                        "log_rule_name TEXT," +
                        "" +
                        "  log_content TEXT," +
                        "log_source_messagetype TEXT," +
                        "log_dest_messagetype TEXT," +
                        "ext1 TEXT," +
                        "ext2 TEXT," +
                        "ext3 TEXT" +
                        ");");

                // The log_repeated column has no declared type, so SQLite gives it no type
                // affinity and stores whatever value is written to it.
                db.execSQL("CREATE TABLE if not exists check_logs (_id integer primary key autoincrement" +
                        ",log_datetime integer" +
                        ",log_key TEXT" +
                        ",log_sent_datetime integer" +
                        ",log_emailid TEXT" +
                        ",log_success integer" +
                        ",log_msg_count integer" +
                        ",log_msg_index integer" +
                        ",log_filtered integer" +
                        ",log_repeated" +
                        ",  log_content TEXT,log_from_address TEXT,log_target_address TEXT,log_error_msg TEXT," +
                        " log_fwd_processed integer," +
                        "log_subject TEXT," +
                        "ext1 TEXT," +
                        "" +
                        "ext2 integer); create index idx_email_msgkey on check_logs (log_key); create index idx_email_emailidkey on check_logs (log_emailid);");
                // This is the table CheckStatLogDao uses. log_success is declared integer but
                // receives the text "true" or "false"; SQLite keeps that as text because it is not
                // numeric.
                db.execSQL("CREATE TABLE if not exists check_stat_logs (_id integer primary key autoincrement" +
                        ",log_datetime integer" +
                        ",log_emailid TEXT" +
                        ",log_success integer" +
                        ",log_filtered_count integer" +
                        ",log_msg_count integer" +
                        ",log_empty_times_count integer" +
                        ", log_real_count integer" +
                        ", log_repeat_count integer" +
                        ",log_error_msg TEXT,log_error_reason TEXT,ext1 TEXT,ext2 integer); create index idx_email_stat_key on check_stat_logs (log_emailid);");
                db.execSQL("create table if not exists  net_messages(_id integer primary key autoincrement,recv_date integer,from_address text,body text,unread integer,src_device_id text,src_real_address text,props text);");
                db.execSQL("create table if not exists  net_messages_out(_id integer primary key autoincrement,sent_date integer,to_address text,body text,dest_device_id,props text);");
                db.execSQL("CREATE TABLE if not exists taged_messages (id integer primary key," +
                        "thread_id integer," +
                        "body TEXT," +
                        "date integer," +
                        "type integer, from_address TEXT,to_address TEXT" +
                        ",ext1 TEXT" +
                        ",ext2 TEXT" +
                        ",ext3 TEXT" +
                        "); create index idx_taged_messages on taged_messages (id);");

                db.execSQL("CREATE TABLE if not exists new_messages (msg_key TEXT primary key," +
                        "msg_body TEXT," +
                        "msg_recvdate integer," +
                        "msg_myrecvdate integer," +
                        "  msg_from_address TEXT," +
                        "msg_id TEXT," +
                        "ext1 TEXT," +
                        "ext2 TEXT," +
                        "ext3 TEXT" +
                        "); create index idx_new_messages on new_messages (msg_key);");
                db.execSQL("CREATE TABLE if not exists the_table_statusmap (status_date TEXT " +
                        ", status_type TEXT" +
                        ", status_key TEXT" +
                        ", status_value TEXT" +
                        ", ext1 TEXT" +
                        ", ext2 TEXT" +
                        ", ext3 TEXT" +
                        ",primary key (status_date,status_type,status_key)" +
                        "); create index idx20211025 on the_table_statusmap (status_date,status_type,status_key);");

                // One ContentValues object is reused for every setting. Each put replaces the
                // previous the_key and the_value, so every replace call writes a single row.
                ContentValues values = new ContentValues();
                values.put("the_key", "autoswitch");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                values.put("the_key", "FWDSMS_ONGOING_STATE");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                values.put("the_key", "retaindays");
                values.put("the_value", "7");
                db.replace("the_table", null, values);

                values.put("the_key", "notify_method");
                values.put("the_value", "none");
                db.replace("the_table", null, values);

                // The value is stored as a long, but the TEXT affinity of the_value makes SQLite
                // keep it as the text "1".
                values.put("the_key", "FWD_MSG_VIA_NETWORK_MAX_TIMEOUT");
                values.put("the_value", 1L);
                db.replace("the_table", null, values);

                values.put("the_key", "NEW_SMS_NOTIFY_METHOD");
                values.put("the_value", "none");
                db.replace("the_table", null, values);

                // These two defaults come from constants in UrlConstants rather than from
                // literals.
                values.put("the_key", "contain_source_number");
                values.put("the_value", UrlConstants.containSourceNumberKey);
                db.replace("the_table", null, values);

                values.put("the_key", "contain_source_name");
                values.put("the_value", UrlConstants.containSourceNameKey);
                db.replace("the_table", null, values);

                values.put("the_key", "notify_vibrate");
                values.put("the_value", "false");
                db.replace("the_table", null, values);

                values.put("the_key", "NOTIFY_FWDSMS_STATE");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                values.put("the_key", "fwd_set_read");
                values.put("the_value", "false");
                db.replace("the_table", null, values);

                values.put("the_key", "fwd_delete_sms");
                values.put("the_value", "false");
                db.replace("the_table", null, values);

                values.put("the_key", "fwd_time_all");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                values.put("the_key", "db_popup_switch");
                values.put("the_value", "false");
                db.replace("the_table", null, values);

                values.put("the_key", "NEW_SMS_RINGTONE");
                values.put("the_value", "false");
                db.replace("the_table", null, values);

                values.put("the_key", "split_long_sms");
                values.put("the_value", "false");
                db.replace("the_table", null, values);

                values.put("the_key", "CHECK_UNFWD_SMS");
                values.put("the_value", "false");
                db.replace("the_table", null, values);

                values.put("the_key", "FWD_TO_SENTBOX");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                values.put("the_key", "DB_LOW_BATTERY_INTERVAL");
                values.put("the_value", "10");
                db.replace("the_table", null, values);

                values.put("the_key", "DB_FWD_INCLUDEOWNER_SWITCH");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                values.put("the_key", "DB_EMAIL_FWDBYCLOUD_SWITCH");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                values.put("the_key", "DB_MMS_FWD_SWITCH");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                values.put("the_key", "DB_USE_DEFAULT_EMAIL_TEMPLATE");
                values.put("the_value", "true");
                db.replace("the_table", null, values);

                // The default email template depends on the build channel. AppUtils.isProChannel
                // selects the English template, and any other channel gets a template in another
                // language. Both use the same placeholders: {senderContactName}, {senderAddress},
                // {recvDate}, {recvTime} and {content}.
                values.put("the_key", "DB_EMAIL_TEMPLATE_CONTENT");
           if (AppUtils.isProChannel(context)) {
                    values.put("the_value", "New text message forwarded by Acme Relay" +
                            "<br><br>\n\n<b>Sender:</b>{senderContactName}<br>\n<b>Sent from:</b>{senderAddress}<br>\n<b>Date received:</b>{recvDate}<br>\n<b>Time received:</b>{recvTime}<br>\n<b>Content:</b>{content}");
                } else {
                    values.put("the_value", "" +
                            "<br><br>\n\n<b>发件人姓名:</b>{senderContactName}<br>\n<b>发件人号码:</b>{senderAddress}<br>\n<b>消息发送日期:</b>{recvDate}<br>\n<b>消息发送时间:</b>{recvTime}<br>\n<b>消息内容:</b>{content}<br><br>\n--- 由邮转");

                }
                    db.replace("the_table", null, values);

            } catch (SQLException e) {
                // Only SQLException is caught. Once one statement fails, the tables and settings
                // after it are skipped, yet onCreate still returns normally, so the helper records
                // version 76 for the file.
                Log.e("EmailZhuan", "error creating the_table.");
            }
        }

        /**
         * Runs when the stored version is below 76. The create statements at the top use if not
         * exists, so they do nothing for tables that already exist and only add tables missing
         * from files made by older schemas.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("DBAdapter", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which SHOULD BE DONE CAREFULLY.");
            db.execSQL("create table if not exists  fwd_logs(_id integer primary key autoincrement,msg_from text,msg_to text,msg text,auto_forward integer,fwd_time integer,device_id text,msg_sent_result text,todo_time integer,ext1 text,ext2 text,ext3 text);");
            db.execSQL("create table if not exists  net_messages(_id integer primary key autoincrement,recv_date integer,from_address text,body text,unread integer,src_device_id text,src_real_address text,props text);");
            db.execSQL("create table if not exists  net_messages_out(_id integer primary key autoincrement,sent_date integer,to_address text,body text,dest_device_id,props text);");
            db.execSQL("CREATE TABLE if not exists taged_messages (id integer primary key," +
                    "thread_id integer," +
                    "body TEXT," +
                    "date integer," +
                    "type integer, from_address TEXT,to_address TEXT" +
                    ",ext1 TEXT" +
                    ",ext2 TEXT" +
                    ",ext3 TEXT" +
                    "); create index idx_taged_messages on taged_messages (id);");

            db.execSQL("CREATE TABLE if not exists new_messages (msg_key TEXT primary key," +
                    "msg_body TEXT," +
                    "msg_recvdate integer," +
                    "msg_myrecvdate integer," +
                    "  msg_from_address TEXT," +
                    "msg_id TEXT," +
                    "ext1 TEXT," +
                    "ext2 TEXT," +
                    "ext3 TEXT" +
                    "); create index idx_new_messages on new_messages (msg_key);");

            // Each step runs for every version the upgrade passes through, from oldVersion up to
            // newVersion.
            if (oldVersion < 68 && newVersion >= 68) {
                // Each step is wrapped here again, so an exception in one step never stops the
                // later ones. For example, going from version 70 to 76 skips upgradeTo68 and then
                // runs upgradeTo72, upgradeTo75 and upgradeTo76 in that order.
                try {
                    upgradeTo68(db);
                } catch (Exception e) {
                }
            }
            if (oldVersion < 72 && newVersion >= 72) {
                try {
                    upgradeTo72(db);
                } catch (Exception e) {
                }
            }
            if (oldVersion < 75 && newVersion >= 75) {
                try {
                    upgradeTo75(db);
                } catch (Exception e) {
                }
            }
            if (oldVersion < 76 && newVersion >= 76) {
                try {
                    upgradeTo76(db);
                } catch (Exception e) {
                }
            }

        }

    }

    // The helper is kept open for the lifetime of the process.
    public void close() {
    }

    // Retries once before giving up and returning null.
    public SQLiteDatabase getWritableDb() {
        // The result is also cached in mdb. If the retry throws as well, mdb is set to null and
        // the caller receives that null.
        try {
            this.mdb = mHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            try {
                this.mdb = mHelper.getWritableDatabase();
            } catch (SQLiteException e2) {
                this.mdb = null;
            }
        }
        return this.mdb;
    }

    /**
     * Uses the same one-retry pattern as getWritableDb. SQLiteOpenHelper can return its writable
     * database here, so rdb and mdb may refer to the same object.
     */
    public SQLiteDatabase getReadableDb() {
        try {
            this.rdb = mHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            try {
                this.rdb = mHelper.getReadableDatabase();
            } catch (SQLiteException e2) {
                this.rdb = null;
            }
        }
        return this.rdb;
    }

}
