/*
 * Calls the continue-session endpoint as a periodic background job every ten minutes whenever any
 * network is available. schedule registers the job and cancelJob removes it, both under one fixed
 * id. onStartJob fires the request asynchronously, and the listener ends the job with jobFinished.
 * A 401 response sends a local unauthorized broadcast and cancels the job, so polling stops until
 * schedule is called again.
 */
package com.quataTec.Responseware.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quataTec.Responseware.api.endpoints.PollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;

import java.net.HttpURLConnection;

public class ContinueSessionJobService extends JobService {
    /**
     * 10 × 60 × 1000 = 600,000 ms, which is the periodic interval in milliseconds that
     * JobScheduler expects.
     */
    private static final int TEN_MIN = 10 * 60 * 1000;
    /**
     * A fixed id makes a second schedule call replace the existing job rather than add one, and
     * lets cancelJob find it.
     */
    private static final int JOB_ID = 1;
    private final String TAG = "ContinueSessionJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        continueSession(params);
        // Returning true keeps the job running after this method returns, until the HTTP listener
        // calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job if it is stopped before the request
        // finishes.
        return true;
    }

    public static void schedule(Context context) {
        ComponentName serviceName =
                    new ComponentName(context, ContinueSessionJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPeriodic(TEN_MIN);

        if (context != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        }
    }

    public static void cancelJob(Context context) {
        if (context != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(JOB_ID);
            }
        }
    }

    private void continueSession(JobParameters params) {
        PollingEndpoints.continueSession(TAG, new HttpListener<String>() {
            @Override
            public void onSuccess(String response) {
                // false asks for no retry; the periodic schedule runs the job again at the next
                // interval.
                jobFinished(params, false);
            }

            @Override
            public void onError(HttpException exception) {
                // On 401 the app is told through a local broadcast and the job is cancelled, so
                // the session is not kept alive with invalid credentials. Other errors leave the
                // schedule in place.
                if (exception.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Intent intent = new Intent("com.quataTec.Responseware.BroadCastActions.HTTP_UNAUTHORIZED");
                    LocalBroadcastManager.getInstance(ContinueSessionJobService.this)
                                         .sendBroadcast(intent);
                    cancelJob(ContinueSessionJobService.this);
                }

                jobFinished(params, false);
            }
        });
    }
}
