package app.repository;

import android.content.Context;

import com.brirodor.emailfwd.db.SmsDbHelper;

import java.util.List;

/**
 * Pages of the built-in SMS app's inbox: one row (the newest message) per conversation, read from
 * the app's own store.
 */
public class SmsRepository {

    /**
     * Returns at most pageSize conversations whose newest message is older than the cursor, a
     * compact date-time such as "20240102030405".
     */
    public static List queryPage(Context context, String compactDateTime, int pageSize) {
        return new SmsDbHelper(context).getLatestThreads(compactDateTime, pageSize);
    }
}
