/*
 * A BleHyDrive for one BluetoothDevice whose work goes through its own HyBleManager. connect
 * pauses the scan and waits for any running delayed scan job. It also waits until 6000 ms have
 * passed since the previous pause, then pauses again and calls hyConnect with the caller's
 * callback. Connect attempts run as children of supervisorJob, so a new connect or a disconnect
 * cancels one still waiting. Both send methods return true.
 */
package io.alverel.hbp.migrate.connector

import weldaTra.DispatcherProvider
import logging.logger
import android.bluetooth.BluetoothDevice
import io.alverel.hbp.migrate.BleHyDrive
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlatformBleHyDrive(
    private val bleManager: HyBleManager,
    val bluetoothDevice: BluetoothDevice,
) : BleHyDrive() {
    /**
     * The device address, the same key the connector uses for its drive map.
     */
    override val id: String = bluetoothDevice.address

    override val name: String? = bluetoothDevice.name

    private val supervisorJob: CompletableJob = SupervisorJob()

    override fun connect(callback: ((Boolean, Exception?) -> Unit)?) {
        // Cancels only the children, so a pending attempt stops but supervisorJob still accepts
        // new launches.
        supervisorJob.cancelChildren()

        // Read before pauseScan, which sets lastPauseAt to now and would make d about 0.
        val lastPauseAt = bleManager.pauseableScanner.lastPauseAt
        bleManager.pauseableScanner.pauseScan()

        logger().debug(null) {
            "PlatformBleHyDrive will connect:${id}"
        }

        CoroutineScope(DispatcherProvider.dispatcher() + supervisorJob).launch {
            bleManager.pauseableScanner.delayScanJob?.let {
                if (it.isActive)
                    it.join()
            }

            // Milliseconds since the last pause; paused 2000 ms ago gives d = 2000, which is under
            // 6000, so the coroutine waits the remaining 4000 ms.
            val d = System.currentTimeMillis() - lastPauseAt
            // If the scanner was never paused, lastPauseAt is 0, d is huge and there is no delay.
            val shouldDelay = d < 6000L
            logger().debug(null) {
                "Should delay pause:${shouldDelay},${d}"
            }

            if (shouldDelay) {
                delay(6000L - d)
            }

            // Paused again because scanning may have been resumed during the wait.
            bleManager.pauseableScanner.pauseScan()

            // 重置标记
            manualDisconnect = false

            bleManager.hyConnect(bluetoothDevice, callback)
        }
    }

    override fun disconnect() {
        // Stops a connect still waiting, then any pending connection request, then queues the
        // disconnect.
        supervisorJob.cancelChildren()
        bleManager.hyConnectRequest?.cancelPendingConnection()
        bleManager.disconnect().enqueue()
    }

    override fun readRSSI() {
        bleManager.startRssi()
    }

    override suspend fun sendData(data: ByteArray): Boolean {
        bleManager.canWriteCh
        bleManager.writeToCan(data)

        return true
    }

    /**
     * Writes only when tryGetCanWriteFilterCh returns non-null, and returns true in both cases.
     */
    override suspend fun sendFilterData(data: ByteArray): Boolean {
        val t = bleManager.tryGetCanWriteFilterCh()
        if (t != null) {
            bleManager.canWriteFilterCh
            bleManager.writeFilterToCan(data)
        }
        return true
    }
}
