package lobster

import dolphin.DownloadTask
import dolphin.FileManager
import goldfish.FileInfo
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage

class CheckFileAndDownloadStep(
    private val fileManager: FileManager
) : FileStep<FileInfo>(FirmwareCheckStage.CHECK_FILE_AND_DOWNLOAD) {

    override suspend fun execute(fileInfo: FileInfo): FileInfo {
        // When needsDownload is false no task is created and the input passes through unchanged.
        if (fileInfo.needsDownload) {
            val tag = fileInfo.tag
            fileManager.createTask(FileManager.FileType.FIRMWARE_FILE, fileInfo.fileName).apply {
                params = DownloadTask.Params(tag, fileInfo.fileUrl)
                // Params are set first so the task starts with this tag and URL.
                start()
            }
        }
        return fileInfo
    }
}
