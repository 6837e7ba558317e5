/*
 * Singleton that runs the Nordic compat BLE scanner with the filter given to scan(). It sends each
 * found device through the result handler and passes the caller a cached PlatformBleHyDrive per
 * address. A false return from the caller's callback stops the scan. pauseScan and resumeScan stop
 * and restart the platform scan but keep the callback, so scanning picks up where it was. The
 * scanning flag makes repeated start and stop calls harmless.
 */
package io.alverel.hbp.migrate.connector

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.ParcelUuid
import io.alverel.hbp.migrate.BleHyDrive
import java.lang.ref.WeakReference
import logging.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import weldaTra.DispatcherProvider

/**
 * Holds the single instance; getInstance sets it on first use.
 */
@kotlin.jvm.JvmField
internal var connector: PlatformBleHyDriveConnector? = null

/**
 * Finds Hyena drives over Bluetooth LE (Nordic scanner) and keeps one [PlatformBleHyDrive], with
 * its own [HyBleManager], per device address. A device is handed to the scan callback once; it is
 * handed on again only after [freeForScan] (its connection ended). While a drive connects the scan
 * is paused, and it is resumed when the connection attempt is over.
 */
internal class PlatformBleHyDriveConnector private constructor(context: Context) : BleHyDriveConnector, PauseableScanner {

    companion object {
        private const val RESUME_SCAN_DELAY_MS = 1000L

        /**
         * Locked on the companion so two first calls cannot build two instances; the context of
         * later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): PlatformBleHyDriveConnector =
            connector ?: PlatformBleHyDriveConnector(context).also { connector = it }
    }

    /**
     * The application context is kept so the singleton holds no Activity.
     */
    private val appContext: Context = context.applicationContext ?: context
    /**
     * Keyed by device address and read or written under this object's lock; no entry is removed
     * here.
     */
    private val drives = LinkedHashMap<String, PlatformBleHyDrive>()
    private var autoConnect = false
    private var filter: BleHyDriveScanFilter? = null
    private var deviceFound: ((String) -> Unit)? = null
    private var callback: ((BleHyDrive?, Exception?) -> Boolean)? = null
    private var scanning = false

    override var lastPauseAt: Long = 0L
    override var delayScanJob: Job? = null

    /**
     * Single and batched results both go through found.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            found(result.device)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { found(it.device) }
        }

        // Clearing scanning lets a later startScanner try again; the return value of the callback
        // is ignored here.
        override fun onScanFailed(errorCode: Int) {
            scanning = false
            callback?.invoke(null, Exception("Scan failed, error code: $errorCode"))
        }
    }

    private val resultHandler = FlowControlledBleScanResultHandler(
        scanCallback,
        object : FlowControlledScanResultHandler.OutgoingScanResultCallback<BluetoothDevice> {
            override fun onScanned(result: BluetoothDevice) {
                // Results arriving after stopScan cleared the callback are dropped.
                val cb = callback ?: return
                if (!cb(driveOf(result), null)) stopScan()
            }
        }
    )

    /**
     * deviceFound sees every sighting, including repeats and excluded devices, before the result
     * handler dedups.
     */
    private fun found(device: BluetoothDevice) {
        deviceFound?.invoke(device.address)
        resultHandler.feedScanResult(device)
    }

    /**
     * On first sight a drive gets its own HyBleManager, which is given this connector and a weak
     * reference back to the drive, and the current autoConnect value.
     */
    @Synchronized
    private fun driveOf(device: BluetoothDevice): PlatformBleHyDrive =
        drives.getOrPut(device.address) {
            val manager = HyBleManager(appContext, this)
            PlatformBleHyDrive(manager, device).also {
                manager.wDrive = WeakReference(it)
                it.autoConnect = autoConnect
            }
        }

    /**
     * Drives of other types are ignored.
     */
    override fun addScanExclusion(drive: BleHyDrive) {
        (drive as? PlatformBleHyDrive)?.let { addScanExclusion(it.bluetoothDevice) }
    }

    override fun addScanExclusion(bluetoothDevice: BluetoothDevice) {
        resultHandler.excludeScanResult(bluetoothDevice)
    }

    override fun freeForScan(bluetoothDevice: BluetoothDevice) {
        resultHandler.freeScanResult(bluetoothDevice)
    }

    /**
     * Cached drive first. Otherwise the address must be valid, for example "00:11:22:33:44:55" in
     * uppercase, and a drive is created and cached without a scan. It returns null when there is
     * no adapter.
     */
    override fun getHyenaDrive(peripheralId: String): BleHyDrive? {
        synchronized(this) { drives[peripheralId] }?.let { return it }
        if (!BluetoothAdapter.checkBluetoothAddress(peripheralId)) return null
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        return driveOf(adapter.getRemoteDevice(peripheralId))
    }

    override fun scan(
        filter: BleHyDriveScanFilter,
        hyDeviceFound: ((String) -> Unit)?,
        cb: (BleHyDrive?, Exception?) -> Boolean
    ) {
        // Clears the old callbacks and stops a running scan so startScanner does not return early
        // on scanning.
        stopScan()
        this.filter = filter
        this.deviceFound = hyDeviceFound
        this.callback = cb
        startScanner()
    }

    override fun setAutoConnect(autoConnect: Boolean) {
        this.autoConnect = autoConnect
        // The list is copied under the lock and updated outside it.
        synchronized(this) { drives.values.toList() }.forEach { it.autoConnect = autoConnect }
    }

    /**
     * Unlike pauseScan this clears callback, which makes resumeScan a no-op until the next scan().
     */
    override fun stopScan() {
        delayScanJob?.cancel()
        delayScanJob = null
        callback = null
        deviceFound = null
        stopScanner()
    }

    override fun pauseScan() {
        delayScanJob?.cancel()
        delayScanJob = null
        // Read by PlatformBleHyDrive.connect to wait out 6000 ms after a pause.
        lastPauseAt = System.currentTimeMillis()
        stopScanner()
    }

    override fun resumeScan() {
        // Any pending resume is replaced, and callback is checked again after the 1000 ms delay in
        // case stopScan ran meanwhile.
        if (callback == null) return
        delayScanJob?.cancel()
        delayScanJob = CoroutineScope(DispatcherProvider.dispatcher()).launch {
            delay(RESUME_SCAN_DELAY_MS)
            if (callback != null) startScanner()
        }
    }

    private fun startScanner() {
        if (scanning) return
        val f = filter ?: return
        // One ScanFilter per service UUID, each also carrying the optional address and name, so a
        // device matches if it advertises any listed UUID.
        val filters = f.serviceUuids.map { uuid ->
            ScanFilter.Builder().apply {
                f.peripheralId?.let { setDeviceAddress(it) }
                f.deviceName?.let { setDeviceName(it) }
                setServiceUuid(ParcelUuid.fromString(uuid))
            }.build()
        }
        // A report delay of 0 asks for results one at a time through onScanResult.
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0)
            .build()
        // On failure the error goes to the callback and scanning stays false.
        try {
            BluetoothLeScannerCompat.getScanner().startScan(filters, settings, scanCallback)
            scanning = true
        } catch (e: Exception) {
            callback?.invoke(null, e)
        }
    }

    private fun stopScanner() {
        // The flag is cleared before stopScan, so it is false even when stopping throws.
        if (!scanning) return
        scanning = false
        try {
            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback)
        } catch (e: Exception) {
            logger().warn(e) { "Stop scan failed" }
        }
    }
}
