/*
 * Deletes tag records by ID from the table taged_messages and removes the same IDs from a JSON map
 * held in SettingsStore under tag_and_message_map, so both stores keep the same IDs. The singleton
 * keeps its DatabaseManager, SettingsStore and the latest non-null Context in static fields.
 */
package com.brirodor.emailfwd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirodor.emailfwd.utils.JsonConverters;

import java.util.List;
import java.util.Map;

public class TaggedMessageStore {
  private static TaggedMessageStore instance;

  private static DatabaseManager dbHelper;
  private static Context appContext;
  private static SettingsStore kvStore;

  private TaggedMessageStore() {
    // appContext is read here, so getInstance must assign it before constructing.
    dbHelper = DatabaseManager.getInstance(appContext);
    kvStore = SettingsStore.getInstance(appContext);
  }

  public static TaggedMessageStore getInstance(Context context) {
    if (context != null) {
      // Every non-null call replaces the shared context, and later SettingsStore calls use the
      // most recent one.
      appContext = context;
      if (instance == null) {
        instance = new TaggedMessageStore();
      }
    }

    return instance;
  }

  public void deleteTags(String id_str) {
    if (null == id_str) {
      return;
    }

    if (id_str.trim().length() == 0) {
      return;
    }


    SQLiteDatabase db = dbHelper.getWritableDb();

    try {
      // id_str goes verbatim into the IN list, so "3,7" becomes id in (3,7). The map removal below
      // splits on commas only, so "3, 7" would leave key "7" in the map.
      db.delete("taged_messages", " id in (" + id_str + ") ", null);
      // 将 kv 存储的 tag 也删除掉
      String tag_messages_json = kvStore.getValue(appContext, "tag_and_message_map");
      if (tag_messages_json != null) {
        Map<String, List<String>> tagAndMessageMap = JsonConverters.jsonToStringListMap(tag_messages_json);
        if (null != tagAndMessageMap) {
          if (tagAndMessageMap.size() > 0) {
            String[] tagIds = id_str.split(",");
            for (String id : tagIds) {
              tagAndMessageMap.remove(id);
            }
          }
        }
        String newJsonMap = JsonConverters.stringListMapToJson(tagAndMessageMap);
        kvStore.putValue(appContext, "tag_and_message_map", newJsonMap);
      }
    } catch (Exception ex) {

    } finally {
      dbHelper.close();
    }
  }

}
