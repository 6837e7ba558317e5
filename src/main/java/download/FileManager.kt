package download

import dolphin.ServiceMarker
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile

/**
 * The SDK's file service: the firmware files on the phone and the download tasks that fetch them,
 * one task per tag.
 */
interface FileManager : ServiceMarker {
    enum class Target {
        FIRMWARE_FILE
    }

    fun hasFile(target: Target, fileName: String): Boolean

    fun getOrCreateTask(target: Target, tagName: String): DownloadController

    @Throws(FirmwareFileNotFoundException::class)
    fun getFirmwareFile(fileName: String): FirmwareFile

    fun getFileNames(target: Target): List<String>

    fun containsTask(tagName: String): Boolean
}
