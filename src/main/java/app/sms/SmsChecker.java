package app.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Tells whether the system SMS store can be read and holds at least one message.
 */
public class SmsChecker {

    /**
     * Reads one row of the SMS provider; a refused read (no permission) or an empty store gives
     * false, never null.
     */
    public static Boolean isAvailable(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"),
                    new String[]{"_id"}, null, null, "date desc limit 1");
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
