/*
 * Only logs that the shutdown broadcast arrived; nothing is stopped or saved.
 */
package com.brirodor.emailfwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.emailfwd.utils.AppLogger;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(context, "shutdown receiver get called.");

    }
}
