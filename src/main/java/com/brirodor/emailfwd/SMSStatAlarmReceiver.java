/*
 * Starts the stat service when its alarm fires. It logs every run, but returns before starting
 * anything until privacy has been agreed.
 */
package com.brirodor.emailfwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.ServiceStarter;

public class SMSStatAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("EmailZhuan", "sms stat alarm receiver run.");
        if (!AppUtils.isPrivacyAgreed(context))
        {
            return;
        }
        ServiceStarter.startStatService(context);
    }
}
