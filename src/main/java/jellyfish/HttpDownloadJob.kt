package jellyfish

import download.FileDownloader
import task.FileDownloadTask as DownloadJob
import task.FileTask as DownloadTask
import solratix.LicenseVerifier
import io.alverel.hbp.migrate.firmwareupdate.FileHandler

/**
 * Creates an [HttpDownloadJob] with explicit task and HTTP downloader references.
 *
 * @param task Download task metadata and callbacks.
 * @property httpDownloader Client used to execute HTTP downloads.
 */
class HttpDownloadJob(
    task: UrlDownloadTask,
    private val httpDownloader: LicenseVerifier
) : DownloadJob(task) {

    /**
     * Creates an [HttpDownloadJob] using the default [FileDownloader] implementation.
     *
     * @param task Download task metadata and callbacks.
     */
    constructor(task: UrlDownloadTask) : this(task, FileDownloader())

    /**
     * Read once here. UrlDownloadTask builds this job while it is still being constructed, but its
     * url and savedName are already assigned by then.
     */
    private val url: String = task.url
    private val savedName : String = task.savedName

    /**
     * Executes the HTTP download and forwards the result to [callback].
     *
     * @param task Download task metadata and callbacks.
     * @param handler Handler managing local storage for the job.
     * @param callback Completion callback invoked with `true` on success or `false` on failure.
     */
    override suspend fun download(
        task: DownloadTask,
        handler: FileHandler,
        callback: (result: Boolean) -> Unit
    ) {
        // Whatever download returns goes straight to callback. If download throws, the exception
        // propagates and callback is not called.
        callback(
            httpDownloader.verify(
                url,
                handler.downloadDest,
                savedName,
                task.downloader
            )
        )
    }
}
