/*
 * Declares a download handle that is started, cancelled or awaited by suspending, whose progress
 * reads as a RequestState while its saved name and url read and write as a DownloadTaskInfo.
 */
package dolphin

import java.util.concurrent.CancellationException

/**
 * 下載項目，非同步執行，可取消
 * */
interface DownloadTaskHandle {

    fun isStarted(): Boolean
    fun getStatus(): RequestState
    fun setState(state: DownloadTaskInfo)
    fun getState(): DownloadTaskInfo
    @Throws(IllegalArgumentException::class)
    fun start(): Boolean
    fun cancel(): Boolean
    /**
     * Callers awaiting a download must handle both declared exceptions, and CancellationException
     * as well as the Boolean result.
     */
    @Throws(IllegalStateException::class, CancellationException::class)
    suspend fun awaitDownload(): Boolean

    data class DownloadTaskInfo(val savedName: String, val url: String)
}
