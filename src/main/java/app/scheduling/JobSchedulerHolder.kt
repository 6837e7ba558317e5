/*
 * Holds an application Context and defers fetching the system JobScheduler service until its lazy
 * value is first read.
 */
package app.scheduling

import android.app.job.JobScheduler
import android.content.Context
import app.DefaultDependencies

/**
 * Creates a Lazy JobScheduler.
 */
class JobSchedulerHolder(
    val appContext: Context = DefaultDependencies.context
) {

    val jobScheduler: Lazy<JobScheduler> = lazy {
        appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

}
