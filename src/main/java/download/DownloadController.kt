package download

import goldfish.DownloadTask

/**
 * Controls the download of one file: what to fetch (downloadState), its listeners, start, cancel
 * and the wait for the result.
 */
interface DownloadController {
    var downloadState: TaskInfo?

    val listenerRegistry: DownloadTask.ListenerRegistry

    fun cancel(): Boolean

    fun start(): Boolean

    fun isDownloading(): Boolean

    suspend fun awaitDownloadResult(): Boolean

    data class TaskInfo(val fileName: String, val fileUrl: String)
}
