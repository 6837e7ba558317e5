package io.alverel.hbp.migrate.part

import bass.DeviceSession
import expose.firmware.IFirmwareUpdateListener
import hapsdk.HapSdk
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import ixvoVan.BaseControl
import java.util.concurrent.atomic.AtomicBoolean
import oyster.ServiceContext

/**
 * What the parts of a drive share: the device SDK and the SDK context they run in, their
 * listeners, and the peripheral of the device SDK that carries the part. The peripheral is set up
 * (the part registers its listener on it) when the drive first connects. Commands to the part go
 * through [defaultInstRetry], and the mid, presence and firmware of the part go to the
 * peripheral's control.
 */
abstract class HyenaPartBase<PERIPHERAL : Any, LISTENER>(
    protected val sdk: HapSdk,
    protected val context: ServiceContext,
) : HyenaPart<LISTENER>, IHyenaPartState {

    /**
     * Replaced as a whole on every add or remove, so a loop over it sees a stable snapshot.
     */
    @Volatile
    protected var listeners: Set<LISTENER> = emptySet()

    abstract val underlyingPeripheral: PERIPHERAL

    protected abstract fun initUnderlyingPeripheral(underlyingPeripheral: PERIPHERAL)

    private val peripheralReady = AtomicBoolean(false)

    override fun addListener(listener: LISTENER) {
        listeners = listeners + listener
    }

    override fun removeListener(listener: LISTENER) {
        listeners = listeners - listener
    }

    override fun onConnected() {
        if (peripheralReady.compareAndSet(false, true)) {
            initUnderlyingPeripheral(underlyingPeripheral)
        }
    }

    override fun onDisconnected() {}

    override fun destroy() {
        listeners = emptySet()
    }

    /**
     * The SDK's instruction retry, with the drive's e-bike controller for silent mode.
     */
    protected suspend fun <T> defaultInstRetry(executionBlock: suspend () -> T): T =
        HyenaPart.defaultInstRetry(controllerPeripheralGetter = { sdk.ebike() }, executionBlock = executionBlock)

    /**
     * The name of the firmware file of this part.
     */
    open fun getBinaryName(): String? = null

    private fun control(): BaseControl =
        underlyingPeripheral as? BaseControl
            ?: throw UnsupportedOperationException("${this::class.simpleName} has no device control")

    override suspend fun isExists(refresh: Boolean): Boolean =
        (underlyingPeripheral as DeviceSession<*>).isExists(refresh)

    override suspend fun getMid(refresh: Boolean): String = control().getMid(refresh)

    /**
     * Flashes the file to the part; [mid] names the firmware for the update when given.
     */
    protected fun updateFirmware(file: FirmwareFile, listener: IFirmwareUpdateListener, mid: String?) {
        control().updateFirmware(mid ?: getBinaryName(), file, listener.handleFirmwareUpdateListener(), listener.handleCheckErrorListener())
    }

    override fun firmwareUpdate(path: String, listener: IFirmwareUpdateListener) {
        updateFirmware(FirmwareFile(null, path), listener, null)
    }

    override fun firmwareUpdate(firmwareBin: ByteArray, listener: IFirmwareUpdateListener) {
        control().updateFirmware(firmwareBin, listener.handleFirmwareUpdateListener())
    }
}
