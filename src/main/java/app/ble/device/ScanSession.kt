package app.ble.device

import android.bluetooth.BluetoothManager
import android.os.Handler
import android.os.Looper
import app.ble.model.LogLevel
import app.ble.model.ScanSettings
import app.ble.model.StateBase
import java.io.Closeable
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Represents a scanning session for Bluetooth LE devices.
 *
 * @property bluetoothManager The Bluetooth manager used for scanning.
 * @property onNewDevice The callback function to be invoked when a new device is discovered during scanning (Optional).
 * @property onKnownDevice The callback function to be invoked when a known device is discovered during scanning (Optional).
 * @property onDeviceExpired The callback function to be invoked when a device is not discovered within the specified timeout period (Optional).
 * @property onFailure The callback function to be invoked when there is an error starting scanning (Optional).
 * @property deviceServiceUUIDFilter The list of service UUIDs to filter the scanning results.
 * @property timeoutSeconds The delay in seconds after which a newly discovered device is checked for expiry.
 * @property logger The logger function used for logging scanning events.
 * @property androidVersionChecker The instance of [ScanFlags] used to check the Android version.
 * @property tooFrequentScanDetector The [RateLimiter] used to detect excessively frequent scans.
 */
class ScanSession(
    val bluetoothManager: BluetoothManager,
    var onNewDevice: ((ScannedDevice) -> Unit)?,
    var onKnownDevice: ((ScannedDevice) -> Unit)?,
    var onDeviceExpired: ((ScannedDevice) -> Unit)?,
    var onFailure : ((StateBase)->Unit)?,
    val deviceServiceUUIDFilter: List<UUID>,
    val timeoutSeconds: Int,
    val logger: ((LogLevel, String, String, Throwable?) -> Unit)?,
    val androidVersionChecker: ScanFlags,
    val tooFrequentScanDetector: RateLimiter,
    val scanSettings: ScanSettings,
) : Closeable {
    /**
     * Bound to the main looper, so every delayed task posted through it runs on the main thread
     * whichever thread posts it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * A concurrent map lets the scan callback and the handler tasks read and write it without
     * extra locking.
     */
    val lastSeenTimestamps: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    /**
     * Holds the most recently posted long-scan task so close can remove it.
     */
    var timeoutTask: Runnable? = null

    /**
     * After close no task posted on this handler runs, the map is empty, and the device callbacks
     * are null, so later results report nothing to them.
     */
    override fun close() {
        timeoutTask?.let { handler.removeCallbacks(it) }
        onNewDevice = null
        onKnownDevice = null
        onDeviceExpired = null
        handler.removeCallbacksAndMessages(null)
        lastSeenTimestamps.clear()
    }
}
