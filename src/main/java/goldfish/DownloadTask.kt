/*
 * Runs the download for one tag name and tracks it in a shared pool, where each operation looks up
 * the pooled entry by tag and acts through its job. Before calling start, set downloadState. start
 * picks the downloader, hands over listeners from any earlier pooled entry, registers the new
 * downloader and then starts its job. cancel, isDownloading and awaitDownloadResult each read the
 * current pooled entry.
 */
package goldfish

import logging.logger
import core.TagRegistry as DownloadPool
import download.DownloadController
import download.FileManager
import jellyfish.ProgressDownloadTask
import jellyfish.UrlDownloadTask
import task.FileTask
import expose.firmware.IDownloadListener
import io.alverel.hbp.migrate.firmwareupdate.FileHandler

/**
 * One DownloadTask One Downloader, but task can change it's fileUrl.
 */
class DownloadTask(
        private val tagName: String,
        private val fileHandler: FileHandler,
        private val fileManager: FileManager,
        private val pool: DownloadPool
) : DownloadController {

    /**
     * start reads fileUrl and fileName from this value and throws IllegalArgumentException while
     * it is null.
     */
    override var downloadState: DownloadController.TaskInfo? = null

    override val listenerRegistry: ListenerRegistry = ListenerRegistry(tagName, pool)

    override fun cancel(): Boolean {
        // Returns false when nothing is running, otherwise the result of the job's own cancel.
        if (!isDownloading()) return false

        return pool.get(tagName).createJob().cancel()
    }

    override fun start(): Boolean {
        if (isDownloading()) return false
        val downloadTaskInfo = downloadState ?: throw IllegalArgumentException("Set DownloadTaskInfo first.")
        // If the firmware file already exists under fileName, a progress task is used and fileUrl
        // is ignored.
        val downloader: FileTask = if (fileManager.hasFile(FileManager.Target.FIRMWARE_FILE, downloadTaskInfo.fileName)) {
            ProgressDownloadTask()
        } else {
            UrlDownloadTask(downloadTaskInfo.fileUrl, downloadTaskInfo.fileName)
        }

        // Listeners attached to an earlier pooled entry for this tag move to the new downloader so
        // they keep getting events.
        if (pool.contains(tagName)) {
            pool.get(tagName).moveListenersTo(downloader)
        }
        // A failed register makes start return false before any listener flush or job start.
        if (!pool.register(this.tagName, downloader)) return false
        // flush throws when the tag is not pooled, so it runs only after register has succeeded.
        listenerRegistry.flush()
        // This callback only logs the result; callers get the outcome from awaitDownloadResult.
        pool.get(tagName).createJob().start(fileHandler) { result ->
            logger().debug(null) {
                "The task($tagName download result=$result)"
            }
        }

        return true
    }

    override fun isDownloading(): Boolean {
        // A tag that is not in the pool counts as not downloading.
        return if (!pool.contains(tagName)) {
            false
        } else {
            pool.get(tagName).createJob().isDownloading()
        }
    }

    override suspend fun awaitDownloadResult(): Boolean {
        // Suspends until the running job finishes and throws IllegalStateException when no
        // download is running.
        if (isDownloading()) {
            return pool.get(tagName).createJob().await()
        } else {
            throw IllegalStateException("Task not downloading, call start first or use `isDownloading` to check first.")
        }
    }

    /**
     * Holds listeners added before the tag is pooled, and sends later adds straight to the pooled
     * task. LinkedHashSet keeps the insertion order and drops duplicate listeners.
     */
    class ListenerRegistry(private val tagName: String, private val pool: DownloadPool) {
        private val pendingListeners: MutableSet<IDownloadListener> = LinkedHashSet()

        fun addListener(listener: IDownloadListener) {
            if (pool.contains(tagName)) {
                pool.get(tagName).downloadListeners().add(listener)
            } else {
                pendingListeners.add(listener)
            }
        }

        /**
         * Adds the pending listeners to the pooled task's listeners.
         */
        fun flush() {
            if (pool.contains(tagName)) {
                pool.get(tagName).downloadListeners().addAll(pendingListeners)
            } else {
                throw IllegalStateException("The task not in pool=($tagName)")
            }
        }

        /**
         * Empties both the pooled task's listeners and the pending set.
         */
        fun clear() {
            if (pool.contains(tagName)) {
                pool.get(tagName).downloadListeners().clear()
            }
            pendingListeners.clear()
        }
    }

}
