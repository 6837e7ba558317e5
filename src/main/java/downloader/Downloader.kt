package downloader

import io.alverel.hbp.migrate.firmwareupdate.FileHandler

/**
 * One download run into the file handler's download folder: started once, awaited or cancelled.
 */
interface Downloader {
    fun start(fileHandler: FileHandler, resCb: (result: Boolean) -> Unit): Boolean

    fun cancel(): Boolean

    fun isDownloading(): Boolean

    suspend fun await(): Boolean
}
