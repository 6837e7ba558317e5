/*
 * Checks that the firmware download for a tag was prepared earlier, starts it if idle, waits for
 * its result and returns the file name on success. The file name comes from the constructor, or
 * else from the stage input, and the tag defaults to that file name. Each failure sets a guide
 * operation through setStage before throwing a StageException that carries an error code.
 */
package lobster

import logging.logger
import download.FileManager
import errors.ErrorCode
import errors.ExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.hbpExceptionInfo
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import io.alverel.hbp.migrate.firmwareupdate.GuideOperation

class CheckFirmwareFileStage(
  private val fileManager: FileManager,
  private val downloadTag: String?,
  private val fileName: String?
) : Stage<String?, String>(FirmwareCheckStage.CHECK_FIRMWARE_FILE) {
  override suspend fun execute(input: String?): String {
    val firmwareFile = this.fileName ?: input
    if (firmwareFile.isNullOrBlank()) throw StageException("Cannot check file without file name.")
    val tag = downloadTag ?: firmwareFile

    // Checked first so that a tag with no task fails here with an operation error instead of
    // reaching getOrCreateTask.
    val isCreated = fileManager.containsTask(tag)
    logger().info(null) {
      "CheckFileState - Download controller=($tag), isCreated=($isCreated)"
    }
    if (!isCreated) {
      setStage(GuideOperation.CALL_CHECK_FIRMWARE_UPDATE_FIRST)
      throw failWith("Illegal operation, call firmware update first.", ErrorCode.OPERATION_ERROR)
    }
    val controller = fileManager.getOrCreateTask(FileManager.Target.FIRMWARE_FILE, tag)
    when {
      controller.downloadState == null -> {
        setStage(GuideOperation.CALL_CHECK_FIRMWARE_UPDATE_FIRST)
        throw failWith("Illegal operation, call firmware update first.", ErrorCode.OPERATION_ERROR)
      }

      // A controller that is already downloading is not restarted; the wait below joins the
      // running download.
      controller.isDownloading().not() -> controller.start()
    }

    // A false result falls through to the lambda, which is invoked at once and always throws.
    return controller.awaitDownloadResult().takeIf { it }?.let { firmwareFile } ?: {
      setStage(GuideOperation.DOWNLOAD_FAIL_CALL_FIRMWARE_UPDATE_AGAIN)
      throw failWith("Download firmware file file=(${controller.downloadState})", ErrorCode.FILE_ERROR)
    }()
  }

  private fun failWith(message: String, code: ErrorCode): Exception =
    StageException(message).also {
      ExceptionInfo().apply { errorCodeInfo = ErrorCodeInfo(code) }
        .also { info -> it.hbpExceptionInfo = info }
    }
}
