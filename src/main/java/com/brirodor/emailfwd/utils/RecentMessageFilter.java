package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;

/**
 * SMS duplicate message filter.
 */
public final class RecentMessageFilter {

    /**
     * Static helpers only; never instantiated.
     */
    private RecentMessageFilter() {
    }

    /**
     * Check whether the message was received too recently
     * (i.e. a message with the same key was seen within 10 seconds).
     *
     * @return true if the message should be skipped as a duplicate
     */
    public static final boolean isDuplicate(Context context, MessageIn mi) {
        // Any failure while reading or parsing the stored time leaves this false, so errors let
        // the message through rather than drop it.
        boolean skip = false;
        String key2 = mi.getKey2();
        try {
            String lastRecvTimeStr = SettingsStore.getInstance(context).getMapEntry(context, "DB_TODAY_SMS_BUFFER_MAP", key2);
            if (TextUtils2.isNotBlank(lastRecvTimeStr)) {
                long lastRecvTime = Long.parseLong(lastRecvTimeStr);
                // The absolute difference is used, so a stored time up to 10 seconds after the
                // message's own time also counts as a duplicate.
                if (Math.abs(lastRecvTime - mi.getRecvDate()) < 10000) {
                    AppLogger.debug(context, "tsb find too close mi:" + mi.getKey() + "," + lastRecvTime + "," + mi.getRecvDate());
                    skip = true;
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                flush(context);
            } catch (Exception e) {
                //ignore
            }
        }
        return skip;
    }

    /**
     * Mark a message as received so that subsequent duplicates are filtered.
     *
     * @param context context
     * @param mi      the received message
     */
    public static final void recordReceived(Context context, MessageIn mi) {
        // Stores the receive time keyed by getKey2(), overwriting any earlier time for that key;
        // isDuplicate compares against this value.
        String recvDate = String.valueOf(mi.getRecvDate());
        try {
            String key2 = mi.getKey2();
            SettingsStore.getInstance(context).putMapEntry(context, "DB_TODAY_SMS_BUFFER_MAP", key2, recvDate);
        } catch (Exception e) {
            // ignore
        }
    }

    private static void flush(Context context) {
        // nothing to flush
    }


}
