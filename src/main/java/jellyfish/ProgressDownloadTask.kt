package jellyfish

import dolphin.Job

/**
 * Download task backed by a simulated progress job.
 */
class ProgressDownloadTask : DownloadTask() {

    /**
     * One job per task, and createJob always returns this same instance.
     */
    private val progressJob = ProgressJob(this)

    override fun createJob(): Job {
        return progressJob
    }
}
