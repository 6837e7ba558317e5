/*
 * A per-part entry: an optional FirmwareUpdater, a nullable listener slot and a star-projected set
 * of pending listeners.
 */
package dolphin

import expose.firmware.IFirmwareUpdateListener as PartUpdateListener

interface DriverEntry {
    fun getUpdater(): FirmwareUpdater?
    fun setListener(cb: PartUpdateListener?)
    fun getPendingListeners(): LinkedHashSet<*>
}
