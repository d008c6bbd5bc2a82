/*
 * Foreground service that, on each start, shows the foreground notification and registers the
 * shared forwarding-state receiver. It then launches one background pass that re-checks SMS not
 * yet forwarded, gated by the license and a monthly count.
 */
package com.brirodor.emailfwd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.NotificationUtils;
import com.brirodor.emailfwd.utils.PriorityThread;
import com.brirodor.emailfwd.utils.RetrySettings;
import com.brirodor.emailfwd.utils.ServiceStarter;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

public class LanrenRetryService extends Service {
	/**
	 * Static and kept across starts, so after the first start the same receiver object is passed
	 * back to registerFwdStateReceiver.
	 */
	private static BroadcastReceiver retryReceiver;

	private void retryUnforwardedSms(Context context) {
		Thread checkThread = new PriorityThread(new Runnable() {
			@Override
			public void run() {
				try {
					AppLogger
							.info(getApplicationContext(),
									"LanrenRetryService 347 start check unfwdsms ...");
					int mins = RetrySettings.getCheckMins(context);
					// Without a valid license, the pass is blocked once this month's forward count
					// exceeds 6: at 7 forwards it stops, at 6 it still runs. A valid license skips
					// the count check.
					boolean canRun = true;  
					boolean valid = LicenseManager.isLicenseValid(context);
					if (!valid) {
						int mfc = FwdCounter.getFwdCountThisMonth(context);
						if (mfc > 6) {
							canRun = false;
							AppLogger.debug(context,
									"max fwd count exceeded:" + mfc + ",retry aborted");
						}
					}

					// Both the retry setting and the license gate must allow the pass; the minute
					// setting read above is passed through unchanged.
					if (RetrySettings.isRetryEnabled(context) && canRun) {
						SmsForwardUtils.checkUnforwardedSms(context, true, mins);
					}
				} catch (Exception e) {
					AppLogger.error("LanrenRetryService check unforwarded error:"
							+ e.getMessage(), e);
				}
			}
		});
		checkThread.start();
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationUtils.startForegroundNotification(this, getBaseContext());

		if (retryReceiver == null) {
			retryReceiver = ServiceStarter.registerFwdStateReceiver(this,
					null);
		} else {
			ServiceStarter.registerFwdStateReceiver(this,
					retryReceiver);
		}

		// Runs on every start, so repeated starts can leave several check threads running at once.
		retryUnforwardedSms(getBaseContext());

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
