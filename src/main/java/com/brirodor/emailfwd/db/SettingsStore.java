/*
 * Provides a string key-value store on the SQLite table the_table, with columns the_key and
 * the_value. Helpers on top of it treat a value as a JSON string map or as a numeric counter. Each
 * read or write fetches the DatabaseManager for the context, opens a database handle and closes
 * the helper in a finally block. putValue is insert-or-update: it checks hasKey, inserts a new
 * row, and falls back to updateValue on a constraint exception. The map helpers read the whole map
 * through getMap, change one entry and write the whole map back through putValue, so each entry
 * change rewrites the full JSON value.
 */
package com.brirodor.emailfwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.utils.JsonConverters;

import java.util.HashMap;
import java.util.Map;

public class SettingsStore {

    private static SettingsStore instance = null;

    private SettingsStore() {
    }

    /**
     * Returns null if called with a null context before any instance exists.
     */
    public static SettingsStore getInstance(Context context) {
        if (context != null && instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Runs a distinct query on the key and returns true when at least one row exists.
     */
    private boolean hasKey(Context context, String key) {
        DatabaseManager dbHelper = DatabaseManager.getInstance(context);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDb();
            cursor = db.query(true, "the_table", new String[]{"the_value"}, "the_key=?", new String[]{String.valueOf(key)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Returns false when no row matches, so it never creates a key; putValue handles creation.
     */
    private boolean updateValue(Context context, String key, String score) {
        DatabaseManager dbHelper = DatabaseManager.getInstance(context);
        ContentValues cv = new ContentValues();
        cv.put("the_key", key);
        cv.put("the_value", score);
        try {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (db == null) {
                return false;
            }
            if (db.update("the_table", cv, "the_key=?", new String[]{String.valueOf(key)}) > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            cv.clear();
            dbHelper.close();
        }
    }

    /**
     * When the stored text already has maxLines or more lines, the oldest line is dropped. The
     * value is then appended after a space, not a newline. With maxLines 2, "a\nb" plus "c"
     * becomes "b\n c", and "a" plus "c" becomes "a c". A blank old value is simply replaced.
     */
    public void appendValue(Context context, String key, String value, int maxLines) {
        String old = getValue(context, key);
        if (TextUtils2.isBlank(old)) {
            putValue(context, key, value);
        } else {
            String oldlines[] = old.split("\\n");
            StringBuffer sb = new StringBuffer();
            if (oldlines.length >= maxLines) {
                for (int i = 1; i < oldlines.length; i++) {
                    sb.append(oldlines[i] + "\n");
                }
            } else {
                sb.append(old);
            }
            sb.append(" " + value);
            putValue(context, key, sb.toString());
        }
    }


    /**
     * Stores an empty string rather than deleting the row, so getValue returns "" and getMap
     * returns null.
     */
    public void clearValue(Context context, String key) {
        SettingsStore.getInstance(context).putValue(context, key, "");
    }

    /**
     * Deletes the row and returns false when the key was absent.
     */
    public boolean removeValue(Context context, String key) {
        DatabaseManager dbHelper = DatabaseManager.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDb();
        try {
            if (db.delete("the_table", "the_key=?", new String[]{String.valueOf(key)}) > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            dbHelper.close();
        }
    }

    /**
     * A missing map is still written back, as the serialized empty map.
     */
    public void removeMapEntry(Context context, String key, String mapKey) {
        Map map = getMap(context, key);
        if (map == null) {
            map = new HashMap();
        }
        map.remove(mapKey);
        String json = JsonConverters.stringMapToJson(map);
        SettingsStore.getInstance(context).putValue(context, key, json);
    }

    /**
     * A missing entry counts as 0, and the sum is stored as decimal text, so "5" with addBy 3
     * becomes "8". A non-numeric value makes parseLong throw; the exception is swallowed and
     * nothing is written.
     */
    public void addToMapEntry(Context context, String key, String mapKey, int addBy) {
        String tmpValue = getMapEntry(context, key, mapKey);
        if (tmpValue == null) {
            tmpValue = "0";
        }
        try {
            long newValue = Long.parseLong(tmpValue);
            newValue += addBy;
            tmpValue = "" + newValue;
            putMapEntry(context, key, mapKey, tmpValue);
        } catch (Exception e) {
        }
    }

    /**
     * Same arithmetic on a plain value: a missing key starts at 0, so addBy 2 stores "2".
     */
    public void addToValue(Context context, String key, int addBy) {
        String tmpValue = getValue(context, key);
        if (tmpValue == null) {
            tmpValue = "0";
        }
        try {
            long newValue = Long.parseLong(tmpValue);
            newValue += addBy;
            tmpValue = "" + newValue;
            putValue(context, key, tmpValue);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a missing or empty value, otherwise the parsed map.
     */
    public Map getMap(Context context, String key) {
        String json = getValue(context, key);
        if (json == null || json.length() == 0) {
            return null;
        }
        Map map = JsonConverters.jsonToStringMap(json);
        return map;
    }

    public String getMapEntry(Context context, String key, String mapKey) {
        Map map = getMap(context, key);
        if (map == null) {
            return null;
        }
        return (String) map.get(mapKey);
    }

    /**
     * Returns the first row's value, or null when the key has no row.
     */
    public String getValue(Context context, String key) {
        DatabaseManager dbHelper = DatabaseManager.getInstance(context);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDb();
            cursor = db.query(true, "the_table", new String[]{"the_value"}, "the_key=?", new String[]{String.valueOf(key)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Creates the map when it is absent, so the first put under a new key writes a map with one
     * entry.
     */
    public void putMapEntry(Context context, String key, String mapKey, String value) {
        Map map = getMap(context, key);
        if (map == null) {
            map = new HashMap();
        }
        map.put(mapKey, value);
        String json = JsonConverters.stringMapToJson(map);
        SettingsStore.getInstance(context).putValue(context, key, json);
    }

    /**
     * A constraint exception from the insert falls back to updateValue. Any other exception, or an
     * insert that returns -1, yields false.
     */
    public boolean putValue(Context context, String key, String value) {

        DatabaseManager dbHelper = DatabaseManager.getInstance(context);
        boolean bExist = hasKey(context, key);
        ContentValues cv = new ContentValues();
        cv.put("the_key", key);
        cv.put("the_value", value);
        if (!bExist) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            try {
                try {
                    if (db.insert("the_table", null, cv) > 0) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (SQLiteConstraintException e) {
                    Log.e("EmailZhuan", "got SQLiteConstraintException for " + key);
                    try {
                        return updateValue(context, key, value);
                    } catch (Exception e2) {
                        return false;
                    }
                }
            } catch (Exception e3) {
                return false;
            } finally {
                cv.clear();
                dbHelper.close();
            }
        } else {
            return updateValue(context, key, value);
        }

    }

    // Names used by callers elsewhere.
    public String get(Context context, String key) { return getValue(context, key); }
    public boolean put(Context context, String key, String value) { return putValue(context, key, value); }
    public boolean remove(Context context, String key) { return removeValue(context, key); }
    public void increase(Context context, String key, int addBy) { addToValue(context, key, addBy); }
    /**
     * Stores an empty string, so getMap afterwards returns null rather than an empty map.
     */
    public void clearMap(Context context, String key) { clearValue(context, key); }
}
