package jellyfish

import solratix.ErrorInfo as DownloadException
import task.FileDownloadTask as DownloadJob
import task.FileTask as DownloadTask
import io.alverel.hbp.migrate.firmwareupdate.FileHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.yield

/**
 * Progress-only job that simulates a download.
 *
 * @param task Download task metadata and callbacks.
 */
class ProgressJob(task: ProgressDownloadTask) : DownloadJob(task) {

    /**
     * Runs a fake download loop and reports progress/completion.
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
        runProgress(task, callback)
    }

    suspend fun runProgress(downloadTask: DownloadTask, callback: (result: Boolean) -> Unit) {
        downloadTask.downloader.getHttpReady()()
        downloadTask.downloader.getDownloading()()
        try {
            // The loop reports progress 0 through 100 inclusive.
            repeat(101) {
                if (downloadTask.downloader.isCancelled()) {
                    // yield throws only if the coroutine is cancelled. If the downloader is closed
                    // but not cancelled, the loop keeps reporting progress.
                    yield() // Stopped by the job scope cancellation.
                }
                downloadTask.downloader.getProgression()(it)
            }
            // A close that did not cancel the coroutine is turned into a failure here, after
            // progress has already reached 100.
            if (downloadTask.downloader.isCancelled()) {
                throw CancellationException("Download job close.") // Stopped manually.
            }
            downloadTask.downloader.getCompleted()()
            callback(true)
        } catch (e : Exception) {
            downloadTask.downloader.getError()(DownloadException(e))
            callback(false)
        }
    }
}
