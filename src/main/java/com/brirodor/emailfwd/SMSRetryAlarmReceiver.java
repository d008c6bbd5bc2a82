/*
 * After the privacy agreement is accepted, starts the core services when the SMS retry alarm
 * fires; before that, the alarm does nothing.
 */
package com.brirodor.emailfwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.ServiceStarter;

public class SMSRetryAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!AppUtils.isPrivacyAgreed(context))
        {
            return;
        }
        Log.i("EmailZhuan", "sms retry alarm receiver run.");
        ServiceStarter.startCoreServices(context);
    }
}
