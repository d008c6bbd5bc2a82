/*
 * Creates notification channels and posts notifications that open a given activity when tapped. On
 * Android 8 and above a notification shows only on an existing channel, so createChannel is
 * expected to run with the same id before showNotification uses it.
 */
package com.brirodor.base.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brirodor.emailfwd.utils.AndroidUtils;

import java.util.Random;

public final class NotificationUtils {
    /**
     * Shared across calls as the source of notification ids.
     */
    private static Random random = new Random();

    // 版本 8才有
    public static void createChannel(Context context, String id, String name, String descriptionText) {
        // Below Android 8 there are no channels, and the call does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(descriptionText);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Displays a notification that opens the given activity
     */
    public static int showNotification(Context context, Class mainActivityClass, int icon, String channelID, String title, String context1) {

        Intent intent = new Intent(context, mainActivityClass);
        // NEW_TASK together with CLEAR_TASK makes a tap start the activity in a fresh task,
        // discarding whatever the task held before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = AndroidUtils.createPendingIntentDefault(context,0,intent, AndroidUtils.PendingIntentType.activity);

        // BigTextStyle lets the full text expand past one line, and auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(context1)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context1))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // random id for each notification
        int notificationId = random.nextInt(Integer.MAX_VALUE);
        // Ids fall between 0 and Integer.MAX_VALUE - 1, so notifications rarely replace one
        // another; the returned id lets callers update or cancel this one.
        notificationManager.notify(notificationId, notificationBuilder.build());
        return notificationId;
    }
}
