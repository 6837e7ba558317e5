package lobster

import download.FileManager
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile

/**
 * Loads the firmware files that the file service holds on the phone.
 */
class FirmwareFileLoader(private val fileManager: FileManager) {
    fun names(): List<String> = fileManager.getFileNames(FileManager.Target.FIRMWARE_FILE)

    fun load(fileName: String): FirmwareFile = fileManager.getFirmwareFile(fileName)
}
