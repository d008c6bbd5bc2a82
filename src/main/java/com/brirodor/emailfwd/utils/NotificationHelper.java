/*
 * Posts one notification that opens SplashActivity when tapped. The NotificationManager is looked
 * up on the first call and cached. On Android O and later, a channel named after the app and keyed
 * by the package name is created before posting. Every post uses ID 0, so each new one replaces
 * the last.
 */
package com.brirodor.emailfwd.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;

import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.main.SplashActivity;

import java.util.Random;

public class NotificationHelper {
    /**
     * Fetched from the Context of the first call and reused by every later call.
     */
    private static NotificationManager notificationManager = null;
    private static Random random = new Random();


    private NotificationHelper() {
        super();
    }


    public static void showNotification(Context context, String title, String msgContent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Intent intent = new Intent(context, SplashActivity.class);
        // These flags start the splash screen in a new task if needed and clear any activities
        // above an existing instance, instead of stacking a duplicate.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 is reused on every call, so each notification shares one PendingIntent
        // slot for this intent.
        PendingIntent contentIntent = AndroidUtils.createPendingIntentDefault(context, 0, intent, AndroidUtils.PendingIntentType.activity);

        // Alternates off and on times in milliseconds: no delay, buzz 500, pause 1000, buzz 1500.
        long[] vibrate = {0, 500, 1000, 1500};
        // From O on, the channel's importance rather than setPriority decides how the notification
        // is shown, so the channel must exist before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(msgContent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.sym_defchat)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.s_app_300))
                    .setVibrate(vibrate)
                    .setContentIntent(contentIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setChannelId(context.getPackageName())
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);


            AbstractNotificationBase.ensureReady();
            // The channel uses default importance, keyed by the package name to match setChannelId
            // above.
            NotificationChannel channel  = new NotificationChannel(context.getPackageName(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            // ID 0 replaces whatever notification this helper posted before.
            notificationManager.notify(0, builder.build());
        } else {
            // 创建通知
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(msgContent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.sym_defchat)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.s_app_300))
                    .setVibrate(vibrate)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);

            // Before O there are no channels; the builder's priority, defaults and sound apply
            // directly.
            notificationManager.notify(0, builder.build());
        }
    }

}
