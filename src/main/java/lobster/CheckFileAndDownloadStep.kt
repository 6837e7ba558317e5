/*
 * Starts a firmware file download when the incoming info says an update is needed. The task is
 * keyed by mid, or by file name when mid is null, and the info is returned unchanged.
 */
package lobster

import download.DownloadController
import download.FileManager
import update.UpdateInfo as FileInfo
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage

class CheckFileAndDownloadStep(
    private val fileManager: FileManager
) : FileStep<FileInfo>(FirmwareCheckStage.CHECK_FILE_AND_DOWNLOAD) {

    override suspend fun execute(fileInfo: FileInfo): FileInfo {
        if (fileInfo.needUpdate) {
            // An update needs fileName and fileUrl to be set; the !! throws if either is null.
            val fileName = fileInfo.fileName!!
            val tag = fileInfo.mid ?: fileName
            fileManager.getOrCreateTask(FileManager.Target.FIRMWARE_FILE, tag).apply {
                downloadState = DownloadController.TaskInfo(fileName, fileInfo.fileUrl!!)
                start()
            }
        }
        return fileInfo
    }
}
