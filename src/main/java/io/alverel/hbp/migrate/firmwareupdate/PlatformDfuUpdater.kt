/*
 * Runs an Android firmware update through the Nordic DFU library for a BLE drive, using a zip file
 * URI. start works out the DFU address from the drive and waits. It then scans up to 30 s for that
 * address, reports the search stage, and hands the zip to the DFU service. progressListener turns
 * the library's callbacks for that address into listener calls and stateFlow values. State changes
 * reach the listener only through a collector coroutine under job, which is restarted for each run
 * and cancelled on completion or error.
 */
package io.alverel.hbp.migrate.firmwareupdate

import weldaTra.DispatcherProvider
import logging.logger
import android.content.Context
import android.net.Uri
import io.alverel.hbp.migrate.BleHyDrive
import io.alverel.hbp.migrate.connector.BleHyDriveScanFilter
import io.alverel.hbp.migrate.connector.PlatformBleHyDriveConnector
import io.alverel.hbp.migrate.updater.DfuService
import j.ElapsedClock
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import util.decodeId
import util.isOutOfService
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private var platformDfuUpdater: PlatformDfuUpdater? = null

/**
 * Single shared instance, created lazily by getInstance.
 */
private lateinit var INSTANCE: PlatformDfuUpdater

/**
 * Android的DFU固件升级实现
 *
 * @param context Android上下文参数, 应用级别的长生命周期参数
 * @throws IllegalStateException 未设置[hyDrive]属性
 */
class PlatformDfuUpdater(
    val context: Context,
    private val dfuService: DfuService
) : DfuUpdater {

    /**
     * Must be non-null when start(filePath, …) is called, otherwise start throws
     * IllegalStateException; its id and name decide the DFU address.
     */
    internal var hyDrive: BleHyDrive? = null
    override var listener: FirmwareUpdateListener? = null

    /**
     * Assigned in start before the progress listener is registered, so callbacks can compare
     * against it; events for any other address are ignored.
     */
    private lateinit var dfuAddress: String
    /**
     * All three times are subtracted from ElapsedClock().startSeconds, so updateStartTimestamp
     * must come from that same clock, in seconds.
     */
    private var updateStartTimestamp: Long = 0L
    private var searchStartTime: Long = 0L
    private var dfuStartTime: Long = 0L

    override fun start(
        firmwareBin: ByteArray,
        deviceName: String?,
        updateStartTimestamp: Long,
        totalRetry: Int
    ) {
        // Only the file-path variant is implemented here; passing raw bytes always throws.
        throw UnsupportedOperationException("Not supported in this platform")
    }

    override fun start(
        filePath: String,
        deviceName: String?,
        updateStartTimestamp: Long,
        totalRetry: Int
    ) {
        // do check: hyDrive need to be provided
        hyDrive?.let {
            this.updateStartTimestamp = updateStartTimestamp
            this.retryCount.value = totalRetry
            // start of the DFU device search
            this.searchStartTime = ElapsedClock().startSeconds
            dfuAddress = try {
                // parsed is null when the drive has no name, when the name counts as out of
                // service, or when decodeId yields null.
                val parsed = it?.name
                    ?.let { name -> if (isOutOfService(name)) null else decodeId(name) }
                // A decodable name means the drive's own id is used unchanged as the DFU address;
                // otherwise the address is derived by toDfuAddress.
                if (parsed != null) {
                    it?.id ?: toDfuAddress(it.id)
                } else {
                    toDfuAddress(it.id)
                }
            } catch (error: Exception) {
                // Any exception from parsing the name falls back to the derived address.
                toDfuAddress(it.id)
            }
            // Registered only after dfuAddress is set, because the callbacks read it.
            DfuServiceListenerHelper.registerProgressListener(context, progressListener)
            // This scope has its own job rather than job, so job.cancelChildren does not cancel
            // this search coroutine.
            CoroutineScope(DispatcherProvider.dispatcher()).launch {

                // Fixed 5 s wait. searchStartTime was already taken, so the SearchDFUDevice report
                // includes it, and a device found at once still reports about 5 s.
                delay(5000)

                // Nordic initiator settings: the device name only when given, no foreground
                // service, bond not kept, a 400 ms prepare-object delay, a 2 s library scan
                // timeout, scanning for a new address in legacy DFU, and experimental buttonless
                // secure DFU enabled.
                val initiator = DfuServiceInitiator(dfuAddress).apply {
                    deviceName?.let { deviceName ->
                        setDeviceName(deviceName)
                    }
                    setForeground(false)
                    setKeepBond(false)
                    setPrepareDataObjectDelay(400L)
                    setScanTimeout(2000L)
                    setForceScanningForNewAddressInLegacyDfu(true)
                    setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                }
                // The Nordic DFU service posts its notifications on this channel.
                DfuServiceInitiator.createDfuNotificationChannel(context)

                val connector = PlatformBleHyDriveConnector.getInstance(context)

                // 1. 先查找device是否在升级模式, 即DFU模式
                val isBuildInRange =
                    CompletableDeferred<Boolean>()
                // Scans for devices matching the DFU address and the service UUID; the callback
                // checks the id again and ignores any other device.
                connector.scan(
                    BleHyDriveScanFilter(
                        this@PlatformDfuUpdater.dfuAddress,
                        null,
                        listOf("0000fe59-0000-1000-8000-00805f9b34fb")
                    )
                ) { drive, error ->
                    if (error != null) {
                        isBuildInRange.complete(false)
                        logger().error(null) { "isDfuDeviceInRange occur ${error.localizedMessage}." }
                        return@scan false
                    }
                    drive?.let {
                        if (it.id == dfuAddress) {
                            isBuildInRange.complete(true)
                            logger().info(null) { "Find It! ${it.name}, ${it.id}." }
                        }
                    }
                    return@scan true
                }
                // Waits at most 30 s. With no match and no error, the timeout yields null, which
                // counts as not found.
                val isFind =
                    withTimeoutOrNull(30 * 1000L) { isBuildInRange.await() } ?: false

                // The scan is stopped whether the device was found, the scan failed, or the wait
                // timed out.
                connector.stopScan()

                val s = searchStartTime
                // Cost is now minus search start in whole seconds, with 0 raised to 1 so a report
                // never shows zero: start 100 and now 100 gives 1, while now 137 gives 37.
                listener?.onStageFinishReport(
                    report = FirmwareUpdateReport(
                        stage = FirmwareUpdateStage.SearchDFUDevice,
                        isSuccess = isFind,
                        costTimeInSecond = (ElapsedClock().startSeconds - s).let { if (it == 0L) 1 else it }.toInt(),
                        totalRetry = 0
                    )
                )

                if (isFind) {
                    // Reset to null so the previous run's last state is not replayed to the new
                    // collector, and so progress cannot switch to Updating before
                    // onDfuProcessStarting.
                    stateFlow.value = null
                    // Cancels a collector left over from an earlier run; job itself stays active,
                    // so it can parent the new one.
                    job.cancelChildren()
                    val scope = CoroutineScope(DispatcherProvider.dispatcher() + job)
                    scope.launch {
                        // StateFlow conflates values and skips repeats, so the listener may miss a
                        // state that is replaced before the collector runs.
                        stateFlow.collect {
                            if (it != null) {
                                listener?.onStateDidChange(it)
                            }
                        }
                    }
                    // Start of the DFUMode stage timing, read by onDfuCompleted and onError.
                    dfuStartTime = ElapsedClock().startSeconds
                    // filePath is parsed as a URI, such as the content URI PlatformFileHandler
                    // returns for zip files.
                    initiator.setZip(Uri.parse(filePath))
                    // The library starts the service by class, so only dfuService's class is used
                    // here.
                    initiator.start(context, dfuService.javaClass)

                } else {
                    // The search failure is timed from updateStartTimestamp, the start of the
                    // whole update, not from the search start.
                    listener?.onError(
                        exception = Exception("DFU device services Not Found."),
                        report = FirmwareUpdateReport(
                            stage = FirmwareUpdateStage.SearchDFUDevice,
                            isSuccess = false,
                            costTimeInSecond = (ElapsedClock().startSeconds - this@PlatformDfuUpdater.updateStartTimestamp).let { if (it == 0L) 1 else it }.toInt(),
                            totalRetry = 0
                        )
                    )
                }
            }

        } ?: throw IllegalStateException("HyDrive need to be provided before executing firmware update")
    }

    /**
     * The callbacks read stateFlow and job, which are initialized later in the class body; this
     * works because callbacks only run after construction.
     */
    private val progressListener: DfuProgressListenerAdapter =
        object : DfuProgressListenerAdapter() {
            override fun onProgressChanged(
                deviceAddress: String,
                percent: Int,
                speed: Float,
                avgSpeed: Float,
                currentPart: Int,
                partsTotal: Int
            ) {
                if (deviceAddress == dfuAddress) {
                    val state = stateFlow.value
                    // Switches to Updating only once a run has started and state is non-null;
                    // progress is forwarded to the listener either way.
                    if (state != null && state != FirmwareUpdateState.Updating) {
                        stateFlow.value = FirmwareUpdateState.Updating
                    }
                    listener?.onProgress(percent)
                }
            }

            override fun onDfuProcessStarting(deviceAddress: String) {
                if (deviceAddress == dfuAddress) {
                    stateFlow.value = FirmwareUpdateState.Starting
                }
            }

            override fun onFirmwareValidating(deviceAddress: String) {
                if (deviceAddress == dfuAddress) {
                    stateFlow.value = FirmwareUpdateState.Validating
                }
            }

            // Order matters: first the stage report timed from dfuStartTime, then Completed, then
            // overall success timed from updateStartTimestamp. After that the listener is
            // unregistered and the state collector cancelled.
            override fun onDfuCompleted(deviceAddress: String) {
                if (deviceAddress == dfuAddress) {
                    listener?.onStageFinishReport(
                        report = FirmwareUpdateReport(
                            stage = FirmwareUpdateStage.DFUMode,
                            isSuccess = true,
                            costTimeInSecond = (ElapsedClock().startSeconds - dfuStartTime).let { if (it == 0L) 1 else it }.toInt(),
                            totalRetry = 0
                        )
                    )
                    stateFlow.value = FirmwareUpdateState.Completed
                    listener?.onSuccess(
                        report = FirmwareUpdateReport(
                            stage = null,
                            isSuccess = true,
                            costTimeInSecond = (ElapsedClock().startSeconds - updateStartTimestamp).let { if (it == 0L) 1 else it }.toInt(),
                            totalRetry = 0
                        )
                    )
                    DfuServiceListenerHelper.unregisterProgressListener(
                        context,
                        this
                    )
                    job.cancelChildren()
                }
            }

            // Reports the failed DFUMode stage and then the error, whose message may be null, and
            // stops the state collector.
            override fun onError(
                deviceAddress: String,
                error: Int,
                errorType: Int,
                message: String?
            ) {
                if (deviceAddress == dfuAddress) {
                    listener?.onStageFinishReport(
                        report = FirmwareUpdateReport(
                            stage = FirmwareUpdateStage.DFUMode,
                            isSuccess = false,
                            costTimeInSecond = (ElapsedClock().startSeconds - dfuStartTime).let { if (it == 0L) 1 else it }.toInt(),
                            totalRetry = 0
                        )
                    )
                    listener?.onError(
                        exception = Exception(message),
                        report = FirmwareUpdateReport(
                            stage = FirmwareUpdateStage.DFUMode,
                            isSuccess = false,
                            costTimeInSecond = (ElapsedClock().startSeconds - updateStartTimestamp).let { if (it == 0L) 1 else it }.toInt(),
                            totalRetry = 0
                        )
                    )
                    job.cancelChildren()
                }
            }
        }

    /**
     * null means no run has started or a new run was just reset; only non-null values reach the
     * listener.
     */
    private val stateFlow = MutableStateFlow<FirmwareUpdateState?>(null)
    private val retryCount = MutableStateFlow(0)
    /**
     * SupervisorJob parent of the state collector; only its children are ever cancelled, so it is
     * reused across runs.
     */
    private var job: CompletableJob = SupervisorJob()

    // The DFU address is the device address with its last byte incremented by one
    private fun toDfuAddress(address: String): String {
        // Expects an even number of hex digits once colons are removed; odd lengths or non-hex
        // characters throw. Only the last byte changes, and it wraps without carry:
        // AA:BB:CC:DD:EE:FF becomes AA:BB:CC:DD:EE:00, and 12:34:56:78:9A:0B becomes
        // 12:34:56:78:9A:0C.
        val mac = address.replace(":", "")
        val bytes = ByteArray(mac.length / 2) {
            mac.substring(it * 2, it * 2 + 2).toInt(16).toByte()
        }

        bytes[bytes.size - 1] = (bytes[bytes.size - 1] + 1).toByte()
        // %02x prints each byte as two unsigned hex digits, and the whole string is then
        // uppercased.
        return bytes.joinToString(":") { "%02x".format(it) }.uppercase(Locale.getDefault())
    }

    companion object {

        fun getInstance(
            context: Context,
            service: DfuService,
        ): PlatformDfuUpdater {
            // Only the first call constructs the instance; the context and service passed on later
            // calls are ignored.
            if (!::INSTANCE.isInitialized) {
                INSTANCE = PlatformDfuUpdater(
                    context = context,
                    dfuService = service,
                )
            }
            return INSTANCE
        }
    }
}
