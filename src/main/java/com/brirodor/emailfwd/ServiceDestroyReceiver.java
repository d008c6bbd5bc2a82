/*
 * Restarts the app's services through App whenever this broadcast arrives, and logs each restart.
 */
package com.brirodor.emailfwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.emailfwd.utils.AppLogger;

public class ServiceDestroyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(context, "I am reborn...");
        App.startServices(context);
    }
}
