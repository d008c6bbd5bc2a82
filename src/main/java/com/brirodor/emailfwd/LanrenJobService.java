package com.brirodor.emailfwd;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.ServiceStarter;

/**
 * The periodic job scheduled by ForwardJobScheduler while retry is on: each run restarts the core
 * services (which retry the queued forwards) and the retry service (unforwarded SMS check).
 */
public class LanrenJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLogger.info(getApplicationContext(), "job service run");
        ServiceStarter.startCoreServices(getApplicationContext());
        ServiceStarter.startRetryService(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
