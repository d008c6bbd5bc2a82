/*
 * When the second retry alarm fires, starts the retry service, with no privacy check and no other
 * condition.
 */
package com.brirodor.emailfwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirodor.emailfwd.utils.ServiceStarter;

public class SMSRetryAlarmReceiver2 extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("EmailZhuan", "sms retry alarm receiver2 run.");
        ServiceStarter.startRetryService(context);
    }
}
