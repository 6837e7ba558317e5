/*
 * A function object that passes a firmware file's bytes and the session's update listener to the
 * writer; a file whose byte array is null is skipped.
 */
package updatetask

import ixvoVan.BaseControl as FirmwareWriter
import lobster.FirmwareUpdateParams as UploadSession
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile

/**
 * 将固件文件的byte数组交给 [FirmwareWriter] 写入
 */
internal class WriteFirmwareFileAction(
  private val writer: FirmwareWriter,
  private val session: UploadSession,
) : (FirmwareFile) -> Unit {
  override fun invoke(firmwareFile: FirmwareFile) {
    firmwareFile.fileByteArray?.let { writer.updateFirmware(it, session.updateListener) }
  }
}
