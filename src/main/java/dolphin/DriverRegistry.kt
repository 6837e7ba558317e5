/*
 * Maps part names to DriverEntry objects: it registers a listener under a name, looks an entry up,
 * or removes one, reporting success as a Boolean.
 */
package dolphin

import expose.firmware.IFirmwareUpdateListener as PartUpdateListener

interface DriverRegistry {
    /**
     * Besides returning null, a lookup may reject the name with IllegalArgumentException.
     */
    @Throws(IllegalArgumentException::class)
    fun get(partName: String): DriverEntry?

    fun register(
        partName: String,
        cb: PartUpdateListener
    ): Boolean

    fun remove(
        partName: String
    ): Boolean
}
