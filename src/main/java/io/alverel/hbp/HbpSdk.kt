/*
 * A facade over a process-wide migrate SDK, with both objects stored in the bridge object.
 * Construction configures the underlying SDK, turns auto-connect off and stores it as
 * bridge.migrateSdk. Each method then reads it with !!. Drives are cached by peripheral id, so
 * repeated lookups return the same HyenaDrive wrapper.
 */
package io.alverel.hbp

import android.content.Context

import bridge.DriveCallback
import bridge.ErrorCallback
import bridge.PartCallback

import io.alverel.hbp.part.HyenaPart

class HbpSdk(context: Context) {

    init {
        (io.alverel.hbp.migrate.HbpSdk.getInstance(context) {
            wrapperSetting(HbpWrapperSetting())
            defaultLoggerLogLevel(android.util.Log.INFO)
            cloudApiBaseUrl("https://cloud-api.example")
            apiTokenProvider(EmptyApiTokenProvider())
        } as io.alverel.hbp.migrate.HbpSdk).let { bridge.migrateSdk = it }
        bridge.migrateSdk!!.setAutoConnect(false)
    }

    fun getHyenaDrive(peripheralId: String): HyenaDrive? {
        val drive = bridge.migrateSdk!!.getHyenaDrive(peripheralId)

        // getOrPut wraps a drive only on the first lookup of its id. Null comes back when the
        // underlying SDK knows no such peripheral.
        return if (drive == null) null else bridge.hyenaDrives.getOrPut(drive.peripheralId) { HyenaDrive(drive) } as HyenaDrive?
    }

    fun scan(cb: (HyenaDrive?, Exception?) -> Unit) =
        bridge.migrateSdk!!.scan(
            DriveCallback(cb)
        )

    fun scanDfu(
        exceptionCb: ((Exception?) -> Unit)? = null,
        thePartInDFU: (HyenaPart<*>) -> Unit
    ) =
        bridge.migrateSdk!!.scanDfu(
            ErrorCallback(exceptionCb),
            PartCallback(thePartInDFU)
        )

    fun stopScan() = bridge.migrateSdk!!.stopScan()

    companion object {
        fun getInstance(context: Context): HbpSdk {
            // Returns the cached instance when one exists, so the context matters only on the
            // first call.
            return bridge.hbpSdk ?: HbpSdk(context).also { bridge.hbpSdk = it }
        }
    }
}
