package lobster

import dolphin.DownloadTask
import dolphin.FileManager
import goldfish.FileInfo
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage

class CreateDownloadTaskStep(
    private val fileManager: FileManager
) : FileStep<FileInfo>(FirmwareCheckStage.CREATE_DOWNLOAD_TASK) {

    override suspend fun execute(fileInfo: FileInfo): FileInfo {
        val fileName = fileInfo.fileName
        val tag = fileInfo.tag
        val fileUrl = fileInfo.fileUrl
        // Only registers the task with its tag and URL; unlike CheckFileAndDownloadStep it never
        // calls start.
        fileManager.createTask(FileManager.FileType.FIRMWARE_FILE, fileName).apply {
            params = DownloadTask.Params(tag, fileUrl)
        }
        // Returns the input unchanged for later steps.
        return fileInfo
    }
}
