/*
 * Registers a firmware download task keyed by mid, or by file name, without calling start. It
 * ignores needUpdate and acts only when fileName and fileUrl are both present, returning the info
 * unchanged.
 */
package lobster

import download.DownloadController
import download.FileManager
import update.UpdateInfo as FileInfo
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage

class CreateDownloadTaskStep(
    private val fileManager: FileManager
) : FileStep<FileInfo>(FirmwareCheckStage.CREATE_DOWNLOAD_TASK) {

    override suspend fun execute(fileInfo: FileInfo): FileInfo {
        // A check that found no update leaves nothing to register.
        val fileName = fileInfo.fileName ?: return fileInfo
        val tag = fileInfo.mid ?: fileName
        // A missing URL also skips registration, so no task is created.
        val fileUrl = fileInfo.fileUrl ?: return fileInfo
        fileManager.getOrCreateTask(FileManager.Target.FIRMWARE_FILE, tag).apply {
            downloadState = DownloadController.TaskInfo(fileName, fileUrl)
        }
        return fileInfo
    }
}
