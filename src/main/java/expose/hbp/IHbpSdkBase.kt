/*
 * Finds drives by an open scan or by discovery on peripheral id, bike id or welcome, with a
 * timeout in milliseconds for discovery. Results come back through a callback taking a nullable
 * drive and a nullable exception.
 */
package expose.hbp

import io.alverel.hbp.migrate.part.HyenaPart

interface IHbpSdkBase {
    /**
     * On failure the drive argument is null and the Exception is set.
     */
    fun scan(cb: (IHyenaDrive?, Exception?) -> Unit)

    fun setAutoConnect(autoConnect: Boolean)

    fun discoverByPeripheralId(
        peripheralId: String, withTimeoutInMillis: Long,
        hyDeviceFound: ((String) -> Unit)?,
        cb: (IHyenaDrive?, Exception?) -> Unit
    )

    fun discoverByBikeId(
        bikeId: String, withTimeoutInMillis: Long,
        hyDeviceFound: ((String) -> Unit)?,
        cb: (IHyenaDrive?, Exception?) -> Unit
    )

    fun discoverByWelcome(
        withTimeoutInMillis: Long,
        hyDeviceFound: ((String) -> Unit)?,
        cb: (IHyenaDrive?, Exception?) -> Unit
    )

    fun stopScan()

    /**
     * Unlike the drive searches, parts arrive through their own callback, and errors go through a
     * separate optional one.
     */
    fun scanDfu(exceptionCb: ((Exception) -> Unit)?, partCb: (HyenaPart<*>) -> Unit)

    fun getHyenaDrive(peripheralId: String): IHyenaDrive?
}
