/*
 * Copies plain text to the system clipboard and reads the first clip item back as text, both
 * through the ClipboardManager system service.
 */
package com.brirodor.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class ClipboardUtils {
    /**
     * Returns false if getting the service or setting the clip throws, and true otherwise; the
     * clip always carries the label "message".
     */
    public static boolean copyText(Context context, String content) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("message", content);
            clipboard.setPrimaryClip(clip);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static String getClipboardText(Context context) {
        String resultString = "";

        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ContentResolver cr = context.getContentResolver();
        // Gets the ClipData from the ClipboardManager
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            // Gets the first item
            ClipData.Item item = clip.getItemAt(0);
            // Gets the item's content as a Uri
            Uri uri = item.getUri();
            // coerceToText turns the item into text even when it holds a URI or an intent rather
            // than plain text; with no primary clip the result stays an empty string.
            resultString = item.coerceToText(context).toString();
        }
        return resultString;
    }
}
