package io.alverel.hbp

import android.content.Context

import core.DfuErrorCallback
import core.DfuPartCallback
import core.HbpSdkState
import core.HyenaScanCallback

import io.alverel.hbp.part.HyenaPart

class HbpSdk(context: Context) {

    /**
     * Creates the migrate SDK and stores it in HbpSdkState, where every other method here reads
     * it. Auto-connect is switched off once it is created.
     */
    init {
        (io.alverel.hbp.migrate.HbpSdk.getInstance(context) {
            wrapperSetting(WrapperSetting())
            defaultLoggerLogLevel(android.util.Log.INFO)
            cloudApiBaseUrl("https://cloud-api.example")
            apiTokenProvider(ApiTokenProvider())
        } as io.alverel.hbp.migrate.HbpSdk).let { HbpSdkState.instanceReal = it }
        HbpSdkState.instanceReal.autoConnect = false
    }

    fun getHyenaDrive(peripheralId: String): HyenaDrive? {
        val drive = HbpSdkState.instanceReal.getHyenaDrive(peripheralId)

        // Wrappers are cached by peripheralId, so repeated lookups return the same HyenaDrive
        // object.
        return if (drive == null) null else HbpSdkState.hyenaDrives.getOrPut(drive.peripheralId) { HyenaDrive(drive) } as HyenaDrive?
    }

    fun scan(cb: (HyenaDrive, Exception?) -> Unit) =
        HbpSdkState.instanceReal.scan(
            HyenaScanCallback(cb)
        )

    fun scanDfu(
        exceptionCb: ((Exception?) -> Unit)? = null,
        thePartInDFU: (HyenaPart<*>) -> Unit
    ) =
        HbpSdkState.instanceReal.scanDfu(
            DfuErrorCallback(exceptionCb),
            DfuPartCallback(thePartInDFU)
        )

    fun stopScan() = HbpSdkState.instanceReal.stopScan()

    companion object {
        fun getInstance(context: Context): HbpSdk {
            // Reuses the instance kept in HbpSdkState. The first call creates one and stores it
            // there.
            return HbpSdkState.instance ?: HbpSdk(context).also { HbpSdkState.instance = it }
        }
    }
}
