package io.alverel.hbp.migrate.part

import bass.DeviceSession
import dolphin.BikeStationaryChecker
import dolphin.StepHandler
import download.FileManager
import expose.firmware.CheckFirmwareUpdateResult
import expose.firmware.ICancelHandler
import expose.firmware.IFirmwareUpdateListener
import hapsdk.HapSdk
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import ixvoVan.BaseControl
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import lobster.FirmwareManager
import lobster.FirmwareUpdateParams
import lobster.FirmwareUpdaterImpl
import oyster.ServiceContext
import update.DefaultUpdateTaskFactory
import walrus.HapParam
import walrus.RabParam
import weldaTra.ioDispatcher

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
) : HyenaPart<LISTENER>, IHyenaPartState, BikeStationaryChecker {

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

    /**
     * The drive's connection reaches the part here: its peripheral is set up on the first one,
     * however the part overrides [onConnected], which runs next.
     */
    fun connected() {
        if (peripheralReady.compareAndSet(false, true)) {
            initUnderlyingPeripheral(underlyingPeripheral)
        }
        onConnected()
    }

    override fun onConnected() {}

    override fun onDisconnected() {}

    override fun destroy() {
        listeners = emptySet()
    }

    /**
     * The SDK's instruction retry, with the drive's e-bike controller for silent mode; a write
     * ([isWrite]) runs in silent mode from its first attempt.
     */
    protected suspend fun <T> defaultInstRetry(isWrite: Boolean = false, executionBlock: suspend () -> T): T =
        HyenaPart.defaultInstRetry(alwaysSilentMode = isWrite, controllerPeripheralGetter = { sdk.ebike() }, executionBlock = executionBlock)

    /**
     * The name of the firmware file of this part.
     */
    open fun getBinaryName(): String? = null

    private fun control(): BaseControl =
        underlyingPeripheral as? BaseControl
            ?: throw UnsupportedOperationException("${this::class.simpleName} has no device control")

    override suspend fun isExists(refresh: Boolean): Boolean =
        (underlyingPeripheral as DeviceSession<*>).isExists(refresh)

    override suspend fun getMid(refresh: Boolean): String =
        control().getMid(refresh) ?: throw IllegalStateException("${this::class.simpleName} gave no mid")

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

    override fun isBikeStationary(): Boolean = HyenaPart.currentSpeedKmStateFlow.value <= 0.0f

    /**
     * The tag that the last check kept this part's firmware download under.
     */
    @Volatile
    private var checkedTag: String? = null

    private fun fileManager(): FileManager =
        context.getService<FirmwareManager>(ServiceContext.ServiceName.FIRMWARE_MANAGER).fileManager

    private fun firmwareUpdater(): StepHandler {
        val fileManager = fileManager()
        return FirmwareUpdaterImpl(fileManager, DefaultUpdateTaskFactory(fileManager))
    }

    /**
     * What the firmware chain needs of this part: its control flashes the file, the cloud has its
     * releases, and the binary name (when the part has one) is the mid its firmware is found under.
     */
    private fun firmwareParams(listener: IFirmwareUpdateListener?, forceCheck: Boolean): FirmwareUpdateParams {
        val control = control()
        return FirmwareUpdateParams(
            FirmwareUpdateParams.Builder(control.getDeviceType(), control.getFirmwareFormats(), context.cloudApiFactory()).apply {
                selfChipPeripheral = control
                bleDfuPeripheral = control
                isForceCheck = forceCheck
                specifyFileName = getBinaryName()
                downloadTag = getBinaryName()
                listener?.let {
                    updateListener = it.handleFirmwareUpdateListener()
                    checkListener = it.handleCheckErrorListener()
                }
            }
        )
    }

    /**
     * Asks the cloud for a newer firmware of this part; with [preDownload] its file is downloaded
     * right away, else only its download is registered for [firmwareUpdate].
     */
    override suspend fun checkForFirmwareUpdate(preDownload: Boolean): CheckFirmwareUpdateResult {
        val params = firmwareParams(null, preDownload)
        return when (val outcome = firmwareUpdater().checkStep(underlyingPeripheral as DeviceSession<*>, params)) {
            is StepHandler.StepSuccess -> with(outcome.info) {
                checkedTag = mid
                CheckFirmwareUpdateResult(needUpdate, version, changeLog, hraVersion)
            }
            is StepHandler.StepFailure -> throw outcome.e
        }
    }

    /**
     * Waits for the file that [checkForFirmwareUpdate] found, then flashes it; the listener hears
     * the download, the check errors and the update.
     */
    override fun firmwareUpdate(listener: IFirmwareUpdateListener): ICancelHandler {
        val params = firmwareParams(listener, false)
        val fileManager = fileManager()
        val tag = getBinaryName() ?: checkedTag
        CoroutineScope(ioDispatcher()).launch {
            try {
                firmwareUpdater().runStep(this@HyenaPartBase, params)
            } catch (e: Exception) {
                params.updateListener.onError(e, io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateReport(null, false, 0))
            }
        }
        return object : ICancelHandler {
            override fun cancelDownload(): Boolean =
                tag != null && fileManager.containsTask(tag) &&
                    fileManager.getOrCreateTask(FileManager.Target.FIRMWARE_FILE, tag).cancel()
        }
    }

    override suspend fun getFirmwareKernelVersion(refresh: Boolean): String =
        throw UnsupportedOperationException("The kernel version parameter of ${this::class.simpleName} is not known")

    override suspend fun getFirmwareVersion(refresh: Boolean): String =
        throw UnsupportedOperationException("The firmware version parameter of ${this::class.simpleName} is not known")

    override suspend fun getHardwareVersion(refresh: Boolean): String =
        throw UnsupportedOperationException("The hardware version parameter of ${this::class.simpleName} is not known")

    override suspend fun getPartNumber(refresh: Boolean): String =
        throw UnsupportedOperationException("The part number parameter of ${this::class.simpleName} is not known")

    /**
     * Reads one parameter of the part (from the drive when [refresh], else as cached) and gives its value.
     */
    suspend fun <T> readParameter(param: HapParam<T>, refresh: Boolean): T {
        defaultInstRetry { control().readParameters(listOf(param), refresh) }
        return param.readValue()
    }

    /**
     * Reads each item's unsigned value at its address and length from the part.
     */
    override suspend fun readParameters(parameterItems: List<ParameterItem<*>>, refresh: Boolean): List<ParameterItem<*>> {
        val params = parameterItems.map { RabParam(it.address, it.len) }
        defaultInstRetry { control().readParameters(params, refresh) }
        return parameterItems.zip(params) { item, param -> ParameterItem(item.address, item.len, param.readValue()) }
    }

    override suspend fun writeParameters(parameterItems: List<ParameterItem<*>>) {
        val params = parameterItems.map { item ->
            RabParam(item.address, item.len).apply { setValue((item.value as Number).toLong().toUInt()) }
        }
        defaultInstRetry { control().writeParameters(params) }
    }
}
