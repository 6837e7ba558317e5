/*
 * Firmware file access keyed by FileType and url: it checks for a file, gets a DownloadTaskHandle
 * to fetch it, lists ids, checks by saved file name, and resolves a url to a FirmwareFile.
 */
package dolphin

import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import java.util.concurrent.CancellationException

interface FirmwareFileProvider : ServiceMarker {
    enum class FileType {
        FIRMWARE_FILE
    }

    fun hasFile(type: FileType, url: String): Boolean
    fun getDownloadTask(type: FileType, url: String): DownloadTaskHandle
    fun getIds(type: FileType): List<String>
    fun isDownloaded(fileName: String): Boolean
    /**
     * getFirmwareFile has three outcomes to handle: a file, null, or one of the two declared
     * exceptions.
     */
    @Throws(FirmwareFileException::class, CancellationException::class)
    fun getFirmwareFile(url: String): FirmwareFile?
}
