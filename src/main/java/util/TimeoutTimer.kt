package util

import dispatch.defaultContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimeoutTimer(private val timeoutMillis: Long = 5000) {

    private var job: Job? = null

    fun start(onTimeoutCallback:()-> Unit) {
        // Runs at most once per instance: job is never cleared, not even by stop.
        if(this.job == null) {
            // Prevent multiple job progress
            this.job =
                CoroutineScope(defaultContext()).launch {
                    // cancelled job would be jumped.
                    delay(timeoutMillis)
                    // after delay, default-> calling callback.

                    onTimeoutCallback()
                }
        }
    }
    // Cancel the timeout job.
    fun stop() {
        val job = this.job ?: return

        // Stopping an expired or already stopped timer does nothing.
        if (!job.isActive) return

        job.cancel("Timer stopped")
    }
}
