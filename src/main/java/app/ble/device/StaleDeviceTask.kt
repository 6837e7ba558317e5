/*
 * Checks whether a device was seen within the owner's timeout; when expired it removes the
 * last-seen entry and reports a copy with rssi 0, otherwise it reposts itself one timeout later.
 */
package app.ble.device

import android.os.SystemClock
import java.util.concurrent.TimeUnit

internal class StaleDeviceTask(
    val owner: ScanSession,
    val device: ScannedDevice,
    val callback: (ScannedDevice) -> Unit
) : Runnable {
    override fun run() {
        // With no entry the task ends without rescheduling; stored values must be
        // elapsedRealtimeNanos readings for the comparison to hold.
        owner.lastSeenTimestamps[device.identifier]?.let {
            if (it + TimeUnit.SECONDS.toNanos(owner.timeoutSeconds.toLong()) < SystemClock.elapsedRealtimeNanos()) {
                owner.lastSeenTimestamps.remove(device.identifier)
                callback.invoke(ScannedDevice(device.identifier, device.name, 0, device.scanRecord))
            } else {
                // Not expired, so re-schedule us to run later
                owner.handler.postDelayed(this, TimeUnit.SECONDS.toMillis(owner.timeoutSeconds.toLong()))
            }
        }
    }
}
