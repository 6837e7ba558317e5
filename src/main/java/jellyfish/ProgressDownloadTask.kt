package jellyfish

import downloader.Downloader as Job
import task.FileTask as DownloadTask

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
