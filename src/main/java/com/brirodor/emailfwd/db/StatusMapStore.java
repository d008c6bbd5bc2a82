/*
 * Keeps string status values in the table the_table_statusmap, keyed by a date, a type and a key.
 * The store is a stateless singleton: each method fetches the DatabaseManager with
 * getInstance(context), runs one operation, and closes it in a finally block. setStatus acts as an
 * upsert: it checks with hasStatus, then inserts when the row is absent and updates it otherwise.
 * getStatusValue looks up by type and key alone, ignoring the date.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class StatusMapStore {

  private static StatusMapStore instance;

  private StatusMapStore() {
  }

  public static StatusMapStore getInstance(Context context) {
    // A null context skips creation, so the first call with null returns null; later calls return
    // the shared instance whatever context is passed.
    if (context != null) {
      if (instance == null) {
        instance = new StatusMapStore();
      }
    }
    return instance;
  }

  // 判断键是否存在，存在返回true
  private boolean hasStatus(Context context, String mDate, String mType, String mKey) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    Cursor cursor = null;
    try {
      SQLiteDatabase db = dbManager.getReadableDb();
      cursor = db.query(true,
          "the_table_statusmap",
          new String[]{"status_value"},
          "status_date=? and status_type=? and status_key=?",
          new String[]{String.valueOf(mDate), String.valueOf(mType), String.valueOf(mKey)},
          null,
          null,
          null,
          null);

      if (cursor != null && cursor.getCount() > 0) {
        return true;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      // The finally block also runs on the early return true above, so the manager is closed on
      // every path.
      dbManager.close();
    }

    return false;
  }

  private boolean updateStatus(Context context, String mDate, String mType, String mKey, String mValue) {
    ContentValues values = new ContentValues();
    values.put("status_date", mDate);
    values.put("status_type", mType);
    values.put("status_key", mKey);
    values.put("status_value", mValue);

    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    try {
      SQLiteDatabase db = dbManager.getWritableDb();
      if (db == null) {
        return false;
      }

      // Returns true only when at least one row matched; no match or a null database gives false.
      int nRet = db.update("the_table_statusmap", values, "status_date=? and status_type=? and status_key=?",
          new String[]{String.valueOf(mDate), String.valueOf(mType), String.valueOf(mKey)});
      if (nRet > 0) {
        return true;
      }
    } finally {
      values.clear();
      dbManager.close();
    }

    return false;

  }

  /**
   * 按时间删除状态，返回成功或者失败
   *
   */
  public boolean deleteByDate(Context context, String mDate) {
    boolean result = false;
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    SQLiteDatabase db = dbManager.getWritableDb();
    try {
      // False means that no row had this date, not only that something failed; exceptions from
      // delete propagate after close.
      int assetRet = db.delete("the_table_statusmap", "status_date=?", new String[]{String.valueOf(mDate)});
      if (assetRet > 0) {
        result = true;
      }
    } finally {
      dbManager.close();
    }

    return result;
  }

  public boolean deleteByType(Context context, String mType) {
    boolean result = false;
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    SQLiteDatabase db = dbManager.getWritableDb();
    try {
      // Removes rows of this type across every date.
      int assetRet = db.delete("the_table_statusmap",
          "status_type=?",
          new String[]{String.valueOf(mType)});
      if (assetRet > 0) {
        result = true;
      }
    } finally {
      dbManager.close();
    }

    return result;
  }

  /**
   * 根据 日期，类型，键，删除键值对
   *
   * @return boolean 是否删除成功
   */
  public boolean deleteStatus(Context context, String mDate, String mType, String mKey) {
    boolean result = false;
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    SQLiteDatabase db = dbManager.getWritableDb();
    try {
      // Only the row matching all three parts is removed; no match returns false.
      int assetRet = db.delete("the_table_statusmap", "status_date=? and status_type=? and status_key=?",
          new String[]{String.valueOf(mDate), String.valueOf(mType), String.valueOf(mKey)});
      if (assetRet > 0) {
        result = true;
      }
    } finally {
      dbManager.close();
    }
    return result;
  }

  /**
   * 获取键值，如果不存在则返回null
   *
   * @return String 获取值
   */
  public String getStatusValue(Context context, String mType, String mKey) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    String result = null; // 值
    Cursor cursor = null;
    try {
      SQLiteDatabase db = dbManager.getReadableDb();
      // Any date matches, so when several dates hold values for the type and key, the value
      // returned is whichever distinct row comes first, with no ORDER BY. null is returned both
      // for no match and for a stored null value.
      cursor = db.query(true,
          "the_table_statusmap",
          new String[]{"status_value"},
          "status_type=? and status_key=?",
          new String[]{String.valueOf(mType), String.valueOf(mKey)},
          null,
          null,
          null,
          null);

      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        result = cursor.getString(0);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      dbManager.close();
    }

    return result;
  }

  /**
   * 存储状态键值，如果不存在则添加键值，存在则更新键值
   *
   * @return boolean 保存成功 返回true，否则返回false
   */
  public boolean setStatus(Context context,
                           String mDate,
                           String mType,
                           String mKey,
                           String mValue) {
    boolean result = false;
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    // hasStatus opens and closes its own connection before the insert below opens another one.
    boolean hasStatus = hasStatus(context,
        mDate,
        mType,
        mKey);
    ContentValues values = new ContentValues();
    values.put("status_date", mDate);
    values.put("status_type", mType);
    values.put("status_key", mKey);
    values.put("status_value", mValue);

    if (!hasStatus) {
      SQLiteDatabase db = dbManager.getWritableDb();
      try {
        long rowId = db.insert("the_table_statusmap", null, values);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row ID counts as
        // success.
        if (rowId > 0) {
          result = true;
        }
      } catch (SQLiteConstraintException ex) {
        Log.e("EmailZhuan", "got SQLiteConstraintException for " + mDate + "," + mType + "," + mKey + "," + mValue);
        try {
          // A constraint violation means the row is treated as existing, so the values are written
          // through an update instead.
          result = updateStatus(context, mDate, mType, mKey, mValue);
        } catch (Exception ex2) {
        }
      } catch (Exception ex) {

      } finally {
        values.clear();
        dbManager.close();
      }
    } else {
      // The row already exists, so all four columns are rewritten for the same key.
      result = updateStatus(context, mDate, mType, mKey, mValue);
    }

    return result;
  }

}
