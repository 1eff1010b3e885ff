/*
 * Runs a scheduled upload job. It reads the backend name, extras, priority and attempt number from
 * the job extras, builds a TransportContext, and passes it to the TransportRuntime uploader. The
 * uploader's completion callback calls a, which ends the job without asking for a reschedule.
 */
package com.zenrorix.asdasdd.dsdfsd.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Base64;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.util.PriorityMapping;

/**
 * A JobInfo scheduling implementation.
 */
public class JobInfoSchedulerService extends JobService {

  public static void a(JobInfoSchedulerService service, JobParameters params) {
    service.jobFinished(params, /* needsReschedule= */ false);
  }



  @Override
  public boolean onStartJob(JobParameters params) {
    String backendName = params.getExtras().getString("backendName");
    String extras = params.getExtras().getString("extras");

    // getInt returns 0 for an absent key, so a missing priority or attempt number arrives as 0.
    int priority = params.getExtras().getInt("priority");
    int attemptNumber = params.getExtras().getInt("attemptNumber");

    // Must run before getInstance below, or the runtime has no instance to return.
    TransportRuntime.initialize(this.getApplicationContext());
    TransportContext.Builder builder = TransportContext.builder();
    builder.setBackendName(backendName);
    builder.setPriority(PriorityMapping.valueOf(priority));

    // Extras arrive as a Base64 string; when absent, no extras are set rather than decoding null.
    if (extras != null) {
      builder.setExtras(Base64.decode(extras, Base64.DEFAULT));
    }

    TransportRuntime
        .getInstance()
        .getUploader()
        .upload(
            builder.build(),
            attemptNumber,
            () -> a(this, params));

    // true keeps the job open after this returns, until the upload callback calls jobFinished
    // through a.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // true asks the system to reschedule the job if it is stopped before finishing.
    return true;
  }
}
