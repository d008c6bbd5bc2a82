package com.brirodor.emailfwd.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class AndroidUtils {
    public enum PendingIntentType {activity, broadcast}

    private AndroidUtils() {
    }

    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags, PendingIntentType type) {
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        if (type == PendingIntentType.broadcast) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static PendingIntent createPendingIntentDefault(Context context, int requestCode, Intent intent, PendingIntentType type) {
        return createPendingIntent(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT, type);
    }
}
