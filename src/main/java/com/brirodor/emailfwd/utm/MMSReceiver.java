/*
 * Accepts incoming multimedia message broadcasts and handles none of them, since onReceive has an
 * empty body.
 */
package com.brirodor.emailfwd.utm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 收到彩信时不做任何处理
public class MMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
