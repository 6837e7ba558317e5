/*
 * A driver that takes firmware as a raw ByteArray and reports progress through a
 * FirmwareUpdateListener.
 */
package dolphin

import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener

interface ByteFirmwareUpdater : BaseDriver, ListProvider {
    fun update(bytes: ByteArray, cb: FirmwareUpdateListener)
}
