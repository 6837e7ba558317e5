/*
 * Turns a firmware file name, taken from the constructor or else from the input, into a
 * FirmwareFile. The resolver maps the name to a storage path using the file manager and update
 * info. The file manager then loads the file at that path.
 */
package lobster

import download.FileManager
import ixvoVan.BaseControl as UpdateInfo
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile

class FileCheckStep(private val firmwareFileRule: FileNameResolver, private val fileManager: FileManager, private val updateInfo: UpdateInfo, private val fileName: String?) :
    FirmwareStep<Any?, FirmwareFile>(FirmwareCheckStage.CHECK_FIRMWARE_FILE) {
    override suspend fun execute(input: Any?): FirmwareFile {
        // The cast runs only when fileName is not set, so input must then be a non-null String.
        var name = fileName ?: input as String
        if (fileName != null) {
            name = fileName
        }
        if (name.isBlank()) {
            throw StageException("Cannot check file with blank file name.")
        }

        val path = firmwareFileRule.resolve(fileManager, updateInfo, name)
        // A null or blank path from the resolver fails the stage instead of loading anything.
        if (path.isNullOrBlank()) {
            throw StageException("Cannot get the file from storage.")
        }
        return fileManager.getFirmwareFile(path)
    }
}
