package jellyfish

import downloader.Downloader as Job
import task.FileTask as DownloadTask

/**
 * URL-backed download task that delegates to [HttpDownloadJob].
 *
 * @property url Remote resource URL to download.
 * @property savedName Destination file name.
 */
class UrlDownloadTask(val url: String, val savedName: String) : DownloadTask() {

    /**
     * Constructor properties are assigned before this initializer runs, so HttpDownloadJob(this)
     * can already read url and savedName.
     */
    private val httpJob = HttpDownloadJob(this)

    /**
     * Returns the HTTP download job bound to this task.
     */
    override fun createJob(): Job {
        // Every call returns the same job instance.
        return httpJob
    }

}
