/*
 * Stores SMS rows in a local SQLite table named SMS inside sms.db and groups them into
 * conversations by a numeric thread ID. Every public method opens its own database handle, runs
 * one query or write, and closes the handle before returning. getThreadIdForAddress finds the
 * thread for an address, or falls back to nextThreadId when the address has no rows; insertSms
 * stores whatever thread ID the SMS already carries. Reads build SMS objects from column
 * positions, so they depend on the column order that onCreate creates.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.service.UrlConstants;
import com.brirodor.emailfwd.domain.SMS;

import java.util.ArrayList;
import java.util.List;

public class SmsDbHelper extends SQLiteOpenHelper {

  // Database Version
  private static final int DATABASE_VERSION = 1;

  // Database Name
  private static final String DATABASE_NAME = "sms.db";

  // SMS table name
  private static final String TABLE_SMS = "SMS";

  // SMS Table Columns names
  private static final String KEY_SMS_ID = "_id";
  private static final String KEY_SMS_ADDRESS = "address";
  private static final String KEY_SMS_THREAD_ID = "threadID";
  private static final String KEY_SMS_TYPE = "type";
  private static final String KEY_SMS_MSGBODY = "body";
  private static final String KEY_SMS_DATETIME = "datetime";
  private static final String KEY_SMS_READSTATE = "readState";

  final String logTag = "SQLiteHelper";

  public SmsDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);

  }

  // get next free thread ID
  private int nextThreadId() {
    int result;
    SQLiteDatabase db = this.getReadableDatabase();

    // An aggregate query always yields exactly one row, so moveToFirst succeeds even on an empty
    // table; with a current maximum of 4, the method returns 5.
    Cursor cursor = db.query(TABLE_SMS, new String[]{"MAX(" + KEY_SMS_THREAD_ID + ") AS MAX"}, null, null, null, null,
        null);
    cursor.moveToFirst();
    result = cursor.getInt(cursor.getColumnIndex("MAX"));
    cursor.close();
    result = result + 1;


    db.close();
    // return next thread ID
    return result;
  }

  // Adding SMS to database
  public void insertSms(SMS sms) {
    // No _id is put, so the autoincrement key assigns it, and no thread ID is allocated here: the
    // SMS must already hold the thread it belongs to.
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = new ContentValues();

    values.put(KEY_SMS_ADDRESS, sms.get_address()); // ph number
    values.put(KEY_SMS_MSGBODY, sms.get_msg_body()); // SMS message body
    values.put(KEY_SMS_READSTATE, sms.get_readState()); // SMS read state
    // body, readState, datetime, threadID and type are NOT NULL in the schema, so an SMS with a
    // null body or datetime is not stored.
    values.put(KEY_SMS_DATETIME, sms.get_datetime());
    values.put(KEY_SMS_THREAD_ID, sms.get_threadID());  // thread_ID
    values.put(KEY_SMS_TYPE, sms.get_type());

    // Inserting Row
    db.insert(TABLE_SMS, null, values);
    db.close(); // Closing database connection
  }

  public void deleteThread(int thread_ID) {
    SQLiteDatabase db = this.getWritableDatabase();
    // Removes every row of the thread; an unknown thread ID simply deletes nothing.
    db.delete(TABLE_SMS, KEY_SMS_THREAD_ID + " = ?",
        new String[]{String.valueOf(thread_ID)});

    db.close();
  }

  public String getAddressForThread(int thread_ID) {
    String result = null;
    SQLiteDatabase db = this.getReadableDatabase();

    // There is no ORDER BY, so the address comes from whichever matching row SQLite returns first;
    // with no rows, the method returns null.
    Cursor cursor = db.query(TABLE_SMS, new String[]{KEY_SMS_ADDRESS + " AS ADDR"}, KEY_SMS_THREAD_ID + " = ?", new String[]{thread_ID + ""}, null, null, null);
    if (cursor.moveToFirst()) {
      try {
        result = cursor.getString(cursor.getColumnIndex("ADDR"));
      } catch (Exception ex) {
      }
    }
    cursor.close();

    db.close();
    // return address of the thread
    return result;
  }

  public int getThreadIdForAddress(String address) {
    int result;
    SQLiteDatabase db = this.getReadableDatabase();

    // Appending "" turns a null address into the text "null", which matches only rows holding that
    // literal text.
    Cursor cursor = db.query(TABLE_SMS, new String[]{KEY_SMS_THREAD_ID + " AS ID"}, KEY_SMS_ADDRESS + " = ?", new String[]{address + ""}, null, null, null);
    cursor.moveToFirst();
    // no row for this address: allocate a new thread ID
    try {
      // With no row, the cursor stays before the first row, getInt throws, and the catch allocates
      // a new ID. That ID is not reserved until a row using it is inserted, so insert before
      // looking up another unknown address.
      result = cursor.getInt(cursor.getColumnIndex("ID"));
    } catch (Exception ex) {
      result = nextThreadId();
    }
    cursor.close();

    db.close();
    // return thread ID
    return result;
  }

  // Get all messages for a thread
  public List getMessagesForThread(int thread_ID) {
    List msgList = new ArrayList<>();
    // Select All Query
    String selectQuery = "SELECT  * FROM " + TABLE_SMS +
        " WHERE " +
        KEY_SMS_THREAD_ID + " = " + thread_ID +
        " ORDER BY " + KEY_SMS_DATETIME + " ASC ";

    SQLiteDatabase db = this.getWritableDatabase();
    Cursor cursor = db.rawQuery(selectQuery, null);

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
      do {
        SMS sms = new SMS();
        // Indexes 0 to 6 follow the column order in onCreate; parseInt throws
        // NumberFormatException if any of these columns is null.
        sms.set_id(Integer.parseInt(cursor.getString(0)));
        sms.set_address(cursor.getString(1));
        sms.set_msg_body(cursor.getString(2));
        sms.set_readState(Integer.parseInt(cursor.getString(3)));
        sms.set_datetime(cursor.getString(4));
        sms.set_threadID(Integer.parseInt(cursor.getString(5)));
        sms.set_type(Integer.parseInt(cursor.getString(6)));
        msgList.add(sms);
      } while (cursor.moveToNext());
    }
    cursor.close();
    db.close();

    // return sms list
    return msgList;
  }

  // get latest message for each thread
  public List getLatestThreads(String lastDateTime, int rows) {
    List conversationList = new ArrayList<>();
    // Select All Query
    String selectQuery = "SELECT  _id, " + KEY_SMS_ADDRESS + ", " + KEY_SMS_MSGBODY + ", " + KEY_SMS_READSTATE + ", MAX(" + KEY_SMS_DATETIME + ")" + ", " + KEY_SMS_THREAD_ID + ", " + KEY_SMS_TYPE + " FROM " + TABLE_SMS;
    // The substr calls drop the separators, so a datetime shaped like YYYY-MM-DD HH:MM:SS becomes
    // the 14 digits YYYYMMDDHHMMSS. That text is compared with lastDateTime, which must use the
    // same digit-only form; only messages strictly older are kept, which lets callers page
    // backwards.
    selectQuery += " where " + "substr(" + KEY_SMS_DATETIME + ",1,4)||substr(" + KEY_SMS_DATETIME + ",6,2)||substr(" + KEY_SMS_DATETIME + ",9,2)||substr(" + KEY_SMS_DATETIME + ",12,2)||substr(" + KEY_SMS_DATETIME + ",15,2)||substr(" + KEY_SMS_DATETIME + ",18,2)" + " <?";
    // rows is concatenated into LIMIT: 0 returns nothing, and in SQLite a negative value means no
    // limit.
    selectQuery += " GROUP BY " + KEY_SMS_THREAD_ID + " ORDER BY " + KEY_SMS_DATETIME + " DESC " + "limit " + rows;

    SQLiteDatabase db = this.getReadableDatabase();

    Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(lastDateTime)});

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
      do {
        SMS sms = new SMS();
        sms.set_id(Integer.parseInt(cursor.getString(0)));
        sms.set_address(cursor.getString(1));
        sms.set_msg_body(cursor.getString(2));
        sms.set_readState(Integer.parseInt(cursor.getString(3)));
        sms.set_datetime(cursor.getString(4));
        sms.set_threadID(Integer.parseInt(cursor.getString(5)));
        sms.set_type(Integer.parseInt(cursor.getString(6)));
        conversationList.add(sms);

      } while (cursor.moveToNext());
    }

    cursor.close();
    db.close();
    // return conversation list
    return conversationList;
  }

  public void markThreadRead(int thread_ID) {
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = new ContentValues();
    // Every row of the thread gets the same state, including rows that were already marked.
    values.put(KEY_SMS_READSTATE, UrlConstants.noneState);
    db.update(TABLE_SMS, values, KEY_SMS_THREAD_ID + " = ?",
        new String[]{String.valueOf(thread_ID)});
    db.close();
  }

  /**
   * Column order here fixes the positional indexes used when reading rows back.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    // Creating Table
    String CREATE_SMS_TABLE = "create table " + TABLE_SMS +
        "( " + KEY_SMS_ID + " integer primary key autoincrement, " +
        KEY_SMS_ADDRESS + " text, " +
        KEY_SMS_MSGBODY + " text not null, " +
        KEY_SMS_READSTATE + " integer not null, " +
        KEY_SMS_DATETIME + " DATETIME not null, " +
        KEY_SMS_THREAD_ID + " integer not null, " +
        KEY_SMS_TYPE + " integer not null" + ");";
    db.execSQL(CREATE_SMS_TABLE);
  }

  /**
   * Data is not migrated: any version change discards all stored messages.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drop older table if existed
    Log.w(SmsDbHelper.class.getName(),
        "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");


    db.execSQL("DROP TABLE IF EXISTS SMS");

    // Create tables again
    onCreate(db);
  }

}
