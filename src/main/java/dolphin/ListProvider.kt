/*
 * Exposes a list of FirmwareFormat items; FirmwareUpdateService and ByteFirmwareUpdater inherit
 * it.
 */
package dolphin

import rab.FirmwareFormat

interface ListProvider {
    fun getItems(): List<FirmwareFormat>
}
