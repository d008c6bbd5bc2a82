/*
 * Schedules a periodic JobScheduler job for LanrenJobService, but only when RetrySettings reports
 * retry enabled. The job carries a "type" extra of "custom". Its period is one minute when
 * AppUtils.isFeatureDisabled() is true, and otherwise 15 seconds plus the configured interval in
 * seconds.
 */
package com.brirodor.emailfwd.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.brirodor.emailfwd.LanrenJobService;

public final class ForwardJobScheduler {

    public static void scheduleForwardJob(Context context){
        if (!RetrySettings.isRetryEnabled(context)) { return; }
        ComponentName mServiceComponent = new ComponentName(context, LanrenJobService.class);
        // The job id is fixed at 0, so each call replaces any job already scheduled under that id
        // instead of adding another one.
        JobInfo.Builder builder = new JobInfo.Builder(0,mServiceComponent);
        if (AppUtils.isFeatureDisabled()) {
            builder.setPeriodic(1*60*1000);
        } else {
            // The interval is taken as seconds. For example, an interval of 45 gives 15000 + 45000
            // = 60000 ms.
            builder.setPeriodic(15*1000+RetrySettings.getInterval(context)*1000);
        }
        builder.setRequiresCharging(false);
        PersistableBundle extra = new PersistableBundle();
        extra.putString("type", "custom");
        builder.setExtras(extra);
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }
}
