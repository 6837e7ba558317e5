package app.ble.device

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import app.ble.model.LogLevel
import java.util.concurrent.TimeUnit

/**
 * The `ScanResultCallback` class is a subclass of `ScanCallback` that handles the results of a Bluetooth LE scan.
 *
 * When a new Bluetooth device is discovered, the `onScanResult` method is called, which performs the following actions:
 * - Creates a `ScannedDevice` object from the scan result.
 * - Logs the scan result.
 * - Checks if the device's address is already present in the `lastSeenTimestamps` map of the `ScanSession`.
 *   - If the address is already present, it updates the timestamp in the `lastSeenTimestamps` map and calls the `onKnownDevice` callback function.
 *   - If the address is not present, it adds the address to the `lastSeenTimestamps` map, calls the `onNewDevice` callback function, and starts a task to check if the device has expired after a certain timeout period.
 *
 * @param session The `ScanSession` that this callback is associated with.
 */
class ScanResultCallback(private val session: ScanSession) : ScanCallback() {

    /**
     * The device address keys lastSeenTimestamps; a result without a device throws here.
     */
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        val scannedDevice = ScannedDevice(
                result.device!!.address,
                result.device!!.name,
                result.rssi,
                result.scanRecord,
        )

        session.logger?.invoke(
            LogLevel.DEBUG,
            "SCAN",
            "onScanResult callbackType=$callbackType, result=$result",
            null
        )

        // The timestamp is refreshed in both branches, so it always holds the latest sighting.
        if(session.lastSeenTimestamps.containsKey(result.device.address)){
            session.lastSeenTimestamps[result.device.address] = result.timestampNanos
            session.onKnownDevice?.invoke(scannedDevice)
        }else{
            session.lastSeenTimestamps[result.device.address] = result.timestampNanos
            session.onNewDevice?.invoke(scannedDevice)
            // The expiry task is posted only on the first sighting and only if onDeviceExpired is
            // set at that moment; setting it later schedules nothing for devices already seen.
            session.onDeviceExpired?.let { expiredCallback ->
                val timeOutTask = StaleDeviceTask(
                    session,
                    scannedDevice,
                    expiredCallback
                )
                // Seconds are converted to milliseconds, e.g. timeoutSeconds 10 gives a 10000 ms
                // delay; the task runs on the session's main-thread handler.
                session.handler.postDelayed(timeOutTask, TimeUnit.SECONDS.toMillis(session.timeoutSeconds.toLong()))
            }
        }
    }
}
