/*
 * An update-capable driver that joins BaseDriver identity with the ListProvider items and declares
 * two update overloads. Both take a FirmwareFile and report through a FirmwareUpdateListener and
 * an IFirmwareCheckListener; the second also names the target by bleMid. Both declare a plain
 * Exception, so callers need a broad catch.
 */
package dolphin

import expose.firmware.IFirmwareCheckListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener

interface FirmwareUpdateService : BaseDriver, ListProvider {
    @Throws(Exception::class)
    fun update(
        firmware: FirmwareFile,
        cb: FirmwareUpdateListener,
        flash: IFirmwareCheckListener
    )
    @Throws(Exception::class)
    fun update(
        bleMid: String,
        firmware: FirmwareFile,
        cb: FirmwareUpdateListener,
        flash: IFirmwareCheckListener
    )
}
