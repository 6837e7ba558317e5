/*
 * Binds, reads and unbinds a MAC address string for each TPMSPosition; binding and unbinding
 * return a Boolean, and reading returns the address.
 */
package bass

import io.alverel.hbp.migrate.part.tpms.TPMSPosition

interface TpmsController : DeviceSession<TpmsListener> {

    @Throws(Exception::class)
    suspend fun bindMacAddress(tpms: TPMSPosition, macAddress: String): Boolean

    @Throws(Exception::class)
    suspend fun readMacAddress(tpms: TPMSPosition): String

    @Throws(Exception::class)
    suspend fun unbindMacAddress(tpms: TPMSPosition): Boolean
}
