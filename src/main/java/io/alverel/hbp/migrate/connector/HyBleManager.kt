/*
 * Manages one BLE link to a device that has a fixed custom service with a notify characteristic
 * for incoming CAN data, a write characteristic for outgoing frames and an optional filter
 * characteristic. Connections go through hyConnect, which turns failure statuses into exceptions
 * for a callback, except status 133, which it retries; autoConnect builds on hyConnect to keep
 * retrying. After service discovery, the GATT callback stores the characteristics and enables
 * notifications, and each payload is passed to the drive's data listeners. Connection events come
 * back to this same object, which keeps the weakly held drive's connect state current, pauses,
 * resumes or frees the shared scanner, and stops the RSSI polling that startRssi begins.
 */
package io.alverel.hbp.migrate.connector

import logging.logger
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import java.lang.ref.WeakReference
import java.util.UUID
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.callback.FailCallback
import no.nordicsemi.android.ble.observer.ConnectionObserver
import evriTec.HapConnection as HyDrive

class HyBleManager(context: Context, pauseableScanner: PauseableScanner) : BleManager(context), ConnectionObserver {

    /**
     * Held weakly, so the manager does not keep the drive alive; every use goes through get() and
     * skips its work when get() returns null. Because it is lateinit, it must be assigned before
     * the first connection event or notification, or access throws.
     */
    lateinit var wDrive: WeakReference<PlatformBleHyDrive>

    /**
     * Shared with the scanning side: devices without the required service are excluded from it,
     * and connection events pause it, resume it or hand devices back to it.
     */
    internal val pauseableScanner: PauseableScanner

    /**
     * The latest connect request, kept so the next hyConnect call can cancel it while it is still
     * pending.
     */
    var hyConnectRequest: ConnectRequest? = null

    init {
        this.pauseableScanner = pauseableScanner;

        // Registers this object as its own observer, so BleManager reports connection events to
        // the on* overrides below.
        setConnectionObserver(this);
    }

    // Reconnects unless already connected; a manual disconnect releases the device for scanning instead.
    private fun autoConnect(drive: PlatformBleHyDrive) {
        logger().debug(null, {
            "HyBleManager.autoConnect start with " +
                    "${drive.bluetoothDevice.address}, " +
                    "connectState ${drive.currentConnectState.name}, " +
                    "manualDisconnect ${drive.manualDisconnect}"
        })
        // Connecting also counts as not connected, so a retry from the callback passes this check
        // again; the retry loop ends only when the state reaches Connected or manualDisconnect is
        // set.
        if (drive.currentConnectState != HyDrive.ConnectState.Connected
                    && !drive.manualDisconnect
        ) {
            drive.currentConnectState = HyDrive.ConnectState.Connecting
            // Only results that carry an exception start another attempt; status 133 never reaches
            // this callback because connectFailed retries it itself with the same callback.
            hyConnect(
                drive.bluetoothDevice,
                { success, exception ->
                    if (exception != null) {
                        autoConnect(drive);
                    }
                }
            );
        } else if (drive.manualDisconnect) {
            // Reached whenever manualDisconnect is set: the device is handed back to the scanner
            // instead of being reconnected. A drive that is already Connected without a manual
            // disconnect gets no action.
            pauseableScanner.pauseScan()
            pauseableScanner.freeForScan(drive.bluetoothDevice)
        }
    }

    override fun getGattCallback(): BleManager.BleManagerGattCallback {

        return object : BleManager.BleManagerGattCallback() {

            override fun initialize() {
                logger().debug(null, { "GattCallback.initialize" });
                // The atomic queue runs the enable-notifications request without other queued
                // requests in between. It relies on canCh having been assigned by
                // isRequiredServiceSupported, which the library calls first.
                val requestQueue = this@HyBleManager.beginAtomicRequestQueue()
                    .add(this@HyBleManager.enableNotifications(canCh)
                    .fail(
                        { device, status ->
                            logger().error(null, {
                                "Enable GATT Characteristic of CAN(${canCh.uuid} " +
                                        "failed with status:${status}"
                            })
                        }
                    )
                    .done(
                        {
                            logger().debug(null, {
                                "Enable GATT Characteristic of CAN(${canCh.uuid} success"
                            });
                                       })
                );
                requestQueue.enqueue();
                // Each notification's bytes go to every data listener of the drive; if the drive
                // has been collected, the payload is dropped. The !! throws when a notification
                // carries no value.
                this@HyBleManager.setNotificationCallback(canCh)
                    .with {
                        device, dta ->
                        val data = dta.getValue()!!;
                        (wDrive.get() as HyDrive?)?.dataListeners?.forEach {
                            it.onData(data);
                        }
                    };

                super.initialize();
            }

            override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
                // Returning false tells the library the device is unsupported. In both false cases
                // the device is also added to the scan exclusions so the scanner does not offer it
                // again.
                val service = gatt.getService(serviceUuid)
                if (service == null) {
                    logger().warn(null, { "Required service uuid:${serviceUuid} not found" });
                    pauseableScanner.addScanExclusion(gatt.device)
                    return false;
                } else {
                    logger().debug(null, { "Required service uuid found" });
                    val canCh = service.getCharacteristic(canUuid)
                    val canWriteCh = service.getCharacteristic(canWriteUuid)
                    // The filter characteristic is optional: when it is missing, canWriteFilterCh
                    // stays uninitialized and the device is still accepted.
                    val canWriteFilterCh = service.getCharacteristic(canWriteFilterUuid)
                    return if (canCh == null || canWriteCh == null) {
                        logger().warn(null, {
                            "Required characteristic not found - can:${canCh?.uuid} - canWrite:${canWriteCh?.uuid}"
                        });
                        pauseableScanner.addScanExclusion(gatt.device)
                        false
                    } else {
                        this@HyBleManager.canCh = canCh;
                        this@HyBleManager.canWriteCh = canWriteCh;
                        canWriteFilterCh?.let {
                            this@HyBleManager.canWriteFilterCh = it;
                        }
                        this@HyBleManager.setWriteCallback(canWriteCh)
                            .with { device, data -> logger().debug(null, { "canWriteCh set write cb:" + "${data.getValue()}" } ) }
                        true;
                    }
                }
            }

            @Deprecated(message = "Deprecated in Java")
            override fun onDeviceDisconnected() {
                // 待连接 逻辑提升到最外层
            }

            override fun onServicesInvalidated() {
            }

        };
    }

    companion object {
        private val serviceUuid = UUID.fromString("48592800-6879-656e-6174-656b2e485550");
        private val canUuid = UUID.fromString("4859ff01-6879-656e-6174-656b2e485550");
        private val canWriteUuid = UUID.fromString("4859ff02-6879-656e-6174-656b2e485550");
        private val canWriteFilterUuid = UUID.fromString("4859ff00-6879-656e-6174-656b2e485550");

        /**
         * The companion helpers receive the callback and the manager as arguments because they
         * have no instance of their own.
         */
        private fun connectDone(cb: ((Boolean, Exception?) -> Unit)?, device: BluetoothDevice) {
            logger().debug(null, { "Connect request done:${device.name}" });
            cb?.let { it(true, null); };
        }

        /**
         * Every branch except status 133 reports to cb once, with false and an exception naming
         * the reason. Status 133 starts a fresh hyConnect with the same cb, so the caller hears
         * only the outcome of the retry. A null cb silences reporting but not the retry.
         */
        private fun connectFailed(cb: ((Boolean, Exception?) -> Unit)?, hyBleManager: HyBleManager, device: BluetoothDevice, status: Int) {
            logger().warn(null, {
                "Connect request fail:${device.name}:${device.address} cause${status}"
            });
            // Statuses not listed here report a generic failure to cb.
            when(status) {
                FailCallback.REASON_DEVICE_DISCONNECTED ->  {

                    cb?.let { it(false, Exception("DEVICE DISCONNECTED"));  }
                }
                FailCallback.REASON_DEVICE_NOT_SUPPORTED -> {
                    cb?.let { it(false, Exception("DEVICE NOT SUPPORTED"));  }
                }
                FailCallback.REASON_NULL_ATTRIBUTE ->  {
                    cb?.let { it(false, Exception("NULL ATTRIBUTE"));  }
                }
                FailCallback.REASON_REQUEST_FAILED -> {
                    cb?.let { it(false, Exception("REQUEST FAILED"));  }
                }
                FailCallback.REASON_TIMEOUT -> {
                    cb?.let { it(false, Exception("TIMEOUT"));  }
                }
                FailCallback.REASON_VALIDATION -> {
                    cb?.let { it(false, Exception("VALIDATION"));  }
                }
                FailCallback.REASON_CANCELLED -> {
                    cb?.let { it(false, Exception("CANCELLED"));  }
                }
                133 -> {
                    // GATT_ERROR: retry the connection
                    hyBleManager.hyConnect(
                        device,
                        cb
                    );
                }
                FailCallback.REASON_BLUETOOTH_DISABLED -> {
                    cb?.let { it(false, Exception("BLUETOOTH DISABLED"));  }
                }
                else -> {
                    cb?.let { it(false, Exception("CONNECT FAILED status:${status}"));  }
                }
            }
        }

        /**
         * Write outcomes are only logged; callers of writeToCan and writeFilterToCan get no
         * success or failure signal.
         */
        private fun writeToCanDone(device: BluetoothDevice) {
            logger().debug(null, { "writeToCan:success" });
        }
        private fun writeToCanFailed(device: BluetoothDevice, status: Int) {
            logger().debug(null, { "writeToCan:failed with status:${status}" });
        }

        private fun writeFilterDone(device: BluetoothDevice) {
            logger().debug(null, { "writeFilterToCan:success" });
        }
        private fun writeFilterFailed(device: BluetoothDevice, status: Int) {
            logger().debug(null, { "writeFilterToCan:failed with status:${status}" });
        }

        // Android log priority -> logger level
        private val logLevels: Map<Int, Int> = mapOf(
            Log.VERBOSE to 0,
            Log.DEBUG to 1,
            Log.INFO to 2,
            Log.WARN to 3,
            Log.ERROR to 4,
            Log.ASSERT to 3
        );

        /**
         * Delay in milliseconds passed to Handler.postDelayed, so RSSI is read about once per
         * second while connected.
         */
        private const val READ_RSSI_INTERVAL: Long = 1000


        /**
         * The next read is scheduled right after this one is queued, not after it completes, so
         * the interval counts from enqueue. Scheduling stops on its own once the drive is no
         * longer Connected.
         */
        private fun rssiTick(hyBleManager: HyBleManager) {
            hyBleManager.readRssi()
                .with{ device, rssiToUse ->
                    updateRssi(hyBleManager, device, rssiToUse) }
                .enqueue();

            hyBleManager.scheduleRssiRead()
        }

        private fun updateRssi(hyBleManager: HyBleManager, deviceUsed: BluetoothDevice, rssiToUse: Int) {
            // bluetoothDevice is null when no device is connected, and then the reading is
            // dropped; a reading from a different address is ignored too.
            val address = hyBleManager.bluetoothDevice?.address ?: return
            if (deviceUsed.address == address) {
                val wrapper = hyBleManager.wDrive.get() as HyDrive?
                if (wrapper != null) {
                    wrapper.setRssi(rssiToUse);
                }
            }
        }
    }

    /**
     * Only WARN, ERROR and ASSERT reach the logger. For example, ERROR maps to 4 and is forwarded,
     * INFO maps to 2 and is dropped, and ASSERT maps to 3 and passes. getValue throws for any
     * priority missing from the map.
     */
    override fun log(priority: Int, message: String) {
        logLevels.getValue(priority).let {
            if (it >= 3) {
                logger().log(it, null, { message });
            }
        }
    }

    override fun onDeviceConnected(device: BluetoothDevice) {
        logger().debug(null, { "HyBleManager.onDeviceConnected:${device.address}:${device.name}" });
    }

    override fun onDeviceConnecting(device: BluetoothDevice) {
        logger().debug(null, { "HyBleManager.onDeviceConnecting:${device.name} - ${device.uuids?.joinToString { it.getUuid().toString() }}" });
        wDrive.get()?.let {
            it.currentConnectState = HyDrive.ConnectState.Connecting;
        }
    }

    /**
     * Reconnects only when the drive wants autoConnect and the link either timed out or was ended
     * locally while the adapter is off or absent. Any other reason leaves the drive Disconnected.
     */
    override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
        wDrive.get()?.let {
            logger().debug(null, {
                "HyBleManager.onDeviceDisconnected:${device.address}:${device.name}, " +
                        "reason: ${reason}, autoConnect ${it.autoConnect}, " +
                        "manualDisconnect ${it.manualDisconnect}"
            });
            it.currentConnectState = HyDrive.ConnectState.Disconnected;
            val btAdapter = BluetoothAdapter.getDefaultAdapter();
            val enabled = (btAdapter != null) && btAdapter.isEnabled;
            logger().debug(null, {
                "autoConnect ${it.autoConnect}, " +
                "reason is REASON_TIMEOUT? ${(reason==ConnectionObserver.REASON_TIMEOUT)}, " +
                "is REASON_TERMINATE_LOCAL_HOST and no Bluetooth? " +
                "${(reason == ConnectionObserver.REASON_TERMINATE_LOCAL_HOST && !enabled)}"
            });

            if (
                    it.autoConnect &&
                    (
                            reason==ConnectionObserver.REASON_TIMEOUT ||
                            (
                                    reason == ConnectionObserver.REASON_TERMINATE_LOCAL_HOST &&
                                            !enabled
                            )
                    )
            ) {
                autoConnect(it);
            }
        }
        // These steps run on every disconnect, after any reconnect attempt has begun: scanning
        // resumes, the drive's RSSI is cleared and the polling thread stops. Polling stays off
        // until startRssi is called again.
        pauseableScanner.resumeScan()
        (wDrive.get() as HyDrive?)?.let { it.setRssi(null); };
        rssiThread?.quitSafely();
        rssiThread = null;
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        logger().debug(null, { "HyBleManager.onDeviceDisconnecting:${device.address}:${device.name}" });
        wDrive.get()?.let {
            it.currentConnectState = HyDrive.ConnectState.Disconnecting;
        }

        // The device is released for scanning as soon as disconnecting starts, before the
        // disconnected event resumes the scan.
        pauseableScanner.freeForScan(device)
    }

    override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
        logger().debug(null, { "HyBleManager.onDeviceFailedToConnect:${device.address}:${device.name} - reason:${reason}" });
        wDrive.get()?.let {
            it.currentConnectState = HyDrive.ConnectState.Disconnected;
        }

        // A failed attempt sets the drive to Disconnected, releases the device and restarts
        // scanning.
        pauseableScanner.freeForScan(device)
        pauseableScanner.resumeScan()
    }


    override fun onDeviceReady(device: BluetoothDevice) {
        logger().debug(null, { "HyBleManager.onDeviceReady :${device.address}:${device.name}" });
        wDrive.get()?.let {
            // Connected is set only here, after initialization has finished. It is the state that
            // autoConnect stops on and that scheduleRssiRead requires.
            it.currentConnectState = HyDrive.ConnectState.Connected;

        }
    }

    /**
     * Assigned in isRequiredServiceSupported. canCh and canWriteCh exist whenever that check
     * passed; canWriteFilterCh exists only if the device offers it.
     */
    lateinit var canCh: BluetoothGattCharacteristic;
    lateinit var canWriteCh: BluetoothGattCharacteristic;
    lateinit var canWriteFilterCh: BluetoothGattCharacteristic;

    /**
     * Lets callers test for the optional filter characteristic without hitting the lateinit
     * exception that writeFilterToCan would raise when it is absent.
     */
    fun tryGetCanWriteFilterCh(): BluetoothGattCharacteristic? {
        if (!::canWriteFilterCh.isInitialized) {
            return null;
        } else {
            return canWriteFilterCh;
        }
    }
    fun writeFilterToCan(data: ByteArray) {
        logger().debug(null, { "writeFilterToCan:start" });
        writeCharacteristic(canWriteFilterCh, data)
            .fail { device, status ->  writeFilterFailed(device, status) }
            .done { writeFilterDone(it) }
            .enqueue();

    }

    fun writeToCan(data: ByteArray) {
        logger().debug(null, { "writeToCan:start" });
        writeCharacteristic(canWriteCh, data)
            .fail { device, status ->  writeToCanFailed(device, status) }
            .done { writeToCanDone(it) }
            .enqueue();
    }

    /**
     * Cancelling first keeps at most one request from this method pending. Its outcome reaches cb
     * through connectDone or connectFailed.
     */
    fun hyConnect(device: BluetoothDevice, cb: ((Boolean, Exception?) -> Unit)?) {
        hyConnectRequest?.cancelPendingConnection()
        hyConnectRequest = null;

        hyConnectRequest = super.connect(device)
            .done { connectDone(cb, it) }
            .fail { crt, status -> connectFailed(cb, this, crt, status) }
        hyConnectRequest?.enqueue()
    }

    /**
     * Created but not started here. startRssi replaces it with a started thread, and it is set to
     * null whenever polling stops.
     */
    private var rssiThread: HandlerThread? = HandlerThread("rssiReadThread")

    private fun scheduleRssiRead() {
        val thread = rssiThread
        if (thread != null) {
            // A new Handler is bound to the thread's looper on each call. The read is posted with
            // the delay only while the drive is Connected; otherwise the RSSI is cleared and the
            // thread ends.
            val rssiHandler = Handler(thread.looper)
            val rssiRunnable = Runnable { rssiTick(this) }
            if (wDrive.get()?.currentConnectState == HyDrive.ConnectState.Connected) {
                rssiHandler.postDelayed(rssiRunnable, READ_RSSI_INTERVAL)
            } else {
                (wDrive.get() as HyDrive?)?.let { it.setRssi(null); };
                rssiThread?.quitSafely();
                rssiThread = null;
            }
        }
    }

    /**
     * Call this after the drive is Connected: if it is not, this first scheduleRssiRead already
     * quits the new thread.
     */
    fun startRssi() {
        rssiThread = HandlerThread("rssiReadThread")
        rssiThread?.start()
        scheduleRssiRead()
    }
}
