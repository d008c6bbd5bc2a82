/*
 * Persists monitored email accounts inside one SettingsStore map under the key
 * DB_MONITORED_EMAILS. That map holds an index entry, DB_MONITORED_EMAIL_IDS, whose value is a
 * JSON list of addresses, plus one entry per address holding the Gson JSON of its MonitoredEmail.
 * saveEmail adds the address to the index first and writes the object only if the address was new.
 * queryEmails walks the index in stored order and loads each entry through getEmail. The email
 * address serves as the record id for update and delete.
 */
package com.brirodor.emailfwd.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.MonitoredEmail;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.JsonConverters;
import text.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MonitoredEmailDao {
    private static final Gson gson = new Gson();

    /**
     * Rewrites the index without the address. Removing an absent address leaves the list unchanged
     * but still writes it back.
     */
    private void removeEmailId(Context ctx, String id) {
        List<String> ids = getEmailIds(ctx);
        ids.remove(id);
        String json = JsonConverters.stringListToJson(ids);
        SettingsStore.getInstance(ctx).putMapEntry(ctx, "DB_MONITORED_EMAILS", "DB_MONITORED_EMAIL_IDS", json);
    }

    /**
     * Returns an empty list when the index entry is missing or blank, otherwise the parsed list.
     */
    private List<String> getEmailIds(Context ctx) {
        String configStr = SettingsStore.getInstance(ctx).getMapEntry(ctx, "DB_MONITORED_EMAILS", "DB_MONITORED_EMAIL_IDS");
        List<String> ids = new ArrayList<>();
        if (TextUtils2.isNotBlank(configStr)) {
            ids = JsonConverters.jsonToStringList(configStr);
        }
        return ids;
    }

    /**
     * Returns false and logs when the address is already indexed. saveEmail relies on this to
     * reject duplicates.
     */
    private boolean addEmailId(Context ctx, String id) {
        List<String> ids = getEmailIds(ctx);
        if (ids != null && !ids.contains(id)) {
            ids.add(id);
            String json = JsonConverters.stringListToJson(ids);
            SettingsStore.getInstance(ctx).putMapEntry(ctx, "DB_MONITORED_EMAILS", "DB_MONITORED_EMAIL_IDS", json);
            return true;
        } else {
            AppLogger.log(ctx, "insert new MonitoredEmail failed, duplicated id:" + id);
            return false;
        }
    }

    /**
     * Counts only entries that load and parse, because it goes through queryEmails. Index ids
     * whose JSON is missing or invalid are skipped.
     */
    public int countAll(Context ctx) {
        List<MonitoredEmail> l = getAllEmails(ctx);
        if (l == null) return 0;
        return l.size();
    }

    public int countEnabled(Context ctx) {
        List<MonitoredEmail> l = queryEmails(ctx, true);
        if (l == null) return 0;
        return l.size();
    }

    /**
     * Makes two separate map rewrites: the index first, then the object entry.
     */
    public void deleteEmail(Context ctx, MonitoredEmail e) {
        removeEmailId(ctx, e.getEmail());
        SettingsStore.getInstance(ctx).removeMapEntry(ctx, "DB_MONITORED_EMAILS", e.getEmail());
    }

    /**
     * A null argument, or an address already in the index, returns false without writing the
     * object. saveEmail therefore never overwrites an existing account; updateEmail does that.
     */
    public boolean saveEmail(Context context, MonitoredEmail monitoredEmail) {
        if (monitoredEmail == null) return false;
        if (addEmailId(context, monitoredEmail.getEmail())) {
            String json = gson.toJson(monitoredEmail);
            SettingsStore.getInstance(context).putMapEntry(context, "DB_MONITORED_EMAILS", monitoredEmail.getEmail(), json);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the entry is missing, blank or not valid JSON, and logs the invalid text.
     */
    public MonitoredEmail getEmail(Context ctx, String email) {
        String configStr = SettingsStore.getInstance(ctx).getMapEntry(ctx, "DB_MONITORED_EMAILS", email);
        MonitoredEmail e = null;
        if (TextUtils2.isNotBlank(configStr)) {
            try {
                e = gson.fromJson(configStr, MonitoredEmail.class);
            } catch (JsonSyntaxException e2) {
                AppLogger.log(ctx, "bad json to convert to object:" + configStr);
                return null;
            }
        }
        return e;
    }

    public List<MonitoredEmail> getAllEmails(Context ctx) {
        return queryEmails(ctx, false);
    }

    /**
     * Output follows index order. With enabledOnly set, accounts whose isEnable is false are
     * dropped, as are index ids that getEmail cannot load.
     */
    public List<MonitoredEmail> queryEmails(Context ctx, boolean enabledOnly) {
        List<MonitoredEmail> mes = new ArrayList<>();
        List<String> ids = getEmailIds(ctx);
        if (ListUtils.isNotEmpty(ids)) {
            for (String id : ids) {
                MonitoredEmail me = getEmail(ctx, id);
                if (me != null) {
                    if (enabledOnly) {
                        if (me.isEnable()) {
                            mes.add(me);
                        }
                    } else {
                        mes.add(me);
                    }
                }
            }
        }
        return mes;
    }

    /**
     * An exception for one element is swallowed so the rest are still saved. Duplicates simply
     * make saveEmail return false.
     */
    public void saveEmails(Context ctx, List<MonitoredEmail> emails) {
        if (emails != null && emails.size() > 0) {
            for (MonitoredEmail email : emails) {
                try {
                    saveEmail(ctx, email);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 按邮箱地址覆盖保存已有的监控邮箱
     *
     * @param ctx
     * @param newObj
     */
    public boolean updateEmail(Context ctx, MonitoredEmail newObj) {
        // Overwrites the object entry without touching the index. An address that is not already
        // indexed is stored, but queryEmails does not return it. A blank address raises
        // IllegalArgumentException; otherwise the method returns true.
        if (TextUtils2.isBlank(newObj.getEmail())) {
            throw new IllegalArgumentException("bad id to update:" + newObj.getEmail());
        }

        String json = gson.toJson(newObj);
        SettingsStore.getInstance(ctx).putMapEntry(ctx, "DB_MONITORED_EMAILS", newObj.getEmail(), json);
        return true;
    }
}
