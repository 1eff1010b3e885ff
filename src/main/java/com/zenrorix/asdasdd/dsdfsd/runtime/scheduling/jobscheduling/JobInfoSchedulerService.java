package com.zenrorix.asdasdd.dsdfsd.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Base64;

import e.g.b.a.j.a0.a_2;
import e.g.b.a.j.m_2;
import e.g.b.a.j.r;
import e.g.b.a.j.x.j.f_2;

/**
 * A JobInfo scheduling implementation.
 */
public class JobInfoSchedulerService extends JobService {

  public static void a(JobInfoSchedulerService service, JobParameters params) {
    // Reports the job done without asking the system to reschedule it.
    service.jobFinished(params, /* needsReschedule= */ false);
  }



  @Override
  public boolean onStartJob(JobParameters params) {
    String backendName = params.getExtras().getString("backendName");
    String extras = params.getExtras().getString("extras");

    // getInt returns 0 when priority or attemptNumber is absent.
    int priority = params.getExtras().getInt("priority");
    int attemptNumber = params.getExtras().getInt("attemptNumber");

    r.a(this.getApplicationContext());
    m_2.a_2 builder = m_2.d();
    builder.a(backendName);
    builder.a(a_2.a(priority));

    // extras is optional. When present, it is Base64 text decoded to bytes.
    if (extras != null) {
      builder.a(Base64.decode(extras, Base64.DEFAULT));
    }

    r
        .b()
        .a()
        .a(
            builder.a(),
            attemptNumber,
            f_2.a(this, params));

    // Returning true means the work continues asynchronously until jobFinished is called.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // Returning true asks the system to reschedule the job if it is stopped early.
    return true;
  }
}
