package app.ble.device

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.ParcelUuid
import app.bluetooth.observer.BluetoothStateListener
import app.bluetooth.observer.BluetoothStateObserver
import app.bluetooth.observer.ListenerHolder
import app.bluetooth.observer.LocationStateListener
import app.ble.device.observer.LocationStateObserver
import app.bluetooth.observer.StateObserverHub
import app.ble.model.AdapterState
import app.ble.model.BleDevice
import app.ble.model.BleScanner
import app.ble.model.ConnectedEvent
import app.ble.model.ConnectingEvent
import app.ble.model.IdleEvent
import app.ble.model.ScanErrorEvent
import app.ble.model.LogLevel
import app.ble.model.ScanSettings
import app.ble.model.ReconnectPolicy
import app.ble.model.ScanRecord2
import app.ble.model.StateBase
import app.ble.model.SystemStatusEvent
import java.util.UUID
import kotlin.time.Duration.Companion.minutes

/**
 * Class responsible for scanning BLE devices.
 *
 * This class implements the [BleScanner] interface and provides methods to start and stop scanning for
 * BLE devices.
 *
 * @property context The application context.
 * @property locationStateObserver The [LocationStateObserver] for observing the system location services state.
 * @property bluetoothStateObserver The [BluetoothStateObserver] for observing the Bluetooth adapter state.
 * @property versionChecker The [ScanFlags] for checking the Android version.
 * @constructor Creates a new instance of [BleScannerImpl].
 */
class BleScannerImpl(
    internal val context: Context,
    private val locationStateObserver: LocationStateObserver,
    private val bluetoothStateObserver: BluetoothStateObserver,
    private val versionChecker: ScanFlags
) : BleScanner {
    /**
     * The system service is looked up only on first use of bluetoothManager.
     */
    private val bluetoothManagerLazy = lazy { context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }
    internal val bluetoothManager: BluetoothManager by bluetoothManagerLazy
    private var currentScan: ScanSession? = null
    private var scanCallback: ScanCallback? = null

    private val stateObserverHub = StateObserverHub(bluetoothStateObserver, locationStateObserver)
    /**
     * Always null here, so every session logging call is skipped.
     */
    override fun getLogger(): ((LogLevel, String, String, Throwable?) -> Unit)? = null
    /**
     * Shared by all sessions, so the rate limit spans successive startScan calls.
     */
    private val tooFrequentScanDetector: RateLimiter = RateLimiter.RateLimiterFactory.create(versionChecker)

    /**
     * Each call builds a new scheduler and device; nothing is cached per identifier.
     */
    override fun getDevice(identifier: String): BleDevice {
        val scheduler = ScanScheduler(this, identifier, ElapsedRealtimeClock())
        return RetryingDevice(scheduler)
    }

    override fun setStateListener(eventListener: (SystemStatusEvent, AdapterState) -> Unit) {
        // Each eventListener is wrapped once for location and once for Bluetooth, and both get the
        // current state right away.
        with(stateObserverHub) {
            if (listeners[eventListener] != null) {
                LocationStateListener(eventListener)
                    .invoke(locationStateObserver.isLocationEnabled(locationStateObserver.context))
                BluetoothStateListener(eventListener).invoke(BluetoothAdapter.getDefaultAdapter().isEnabled)
                return
            }
            val locationListener = LocationStateListener(
                eventListener
            )
            locationStateObserver.listeners.add(locationListener)
            locationListener.invoke(locationStateObserver.isLocationEnabled(locationStateObserver.context))
            // The system receiver is registered only for the first listener
            if (locationStateObserver.listeners.size == 1) {
                locationStateObserver.context.registerReceiver(
                    locationStateObserver.receiver,
                    IntentFilter("android.location.PROVIDERS_CHANGED")
                )
            }
            val bluetoothListener = BluetoothStateListener(eventListener)
            bluetoothStateObserver.listeners.add(bluetoothListener)
            bluetoothListener.invoke(BluetoothAdapter.getDefaultAdapter().isEnabled)
            // Like the location receiver, this one is registered only when the first Bluetooth
            // listener is added.
            if (bluetoothStateObserver.listeners.size == 1) {
                bluetoothStateObserver.appContext.applicationContext.registerReceiver(
                    bluetoothStateObserver.stateReceiver,
                    IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED")
                )
            }
            // The wrappers are kept by eventListener; registering the same listener again only
            // re-sends the current state to it.
            listeners[eventListener] = ListenerHolder(locationListener, bluetoothListener)
        }
    }

    @SuppressLint("MissingPermission")
    fun checkPrerequisites(skipPermissions: Boolean, callback: (StateBase) -> Unit): Boolean {
        val states = buildList<StateBase> {
            if (!skipPermissions) {
                // The location permission is checked only when runtime permissions are required.
                if(versionChecker.enabled) {
                    val finePermission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)

                    if (finePermission != PackageManager.PERMISSION_GRANTED) {
                        add(ConnectingEvent.INSTANCE)
                    }
                }

                if (!locationStateObserver.isLocationEnabled(locationStateObserver.context)) {
                    add(ScanErrorEvent.INSTANCE)
                }
            }
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (!bluetoothAdapter.isEnabled) {
                add(IdleEvent.INSTANCE)
            }
        }
        states.forEach(callback)
        return states.isNotEmpty()
    }

    /**
     * Starts scanning for Bluetooth devices.
     *
     * @param onNewDevice callback function to be invoked when a new device is discovered
     * @param onKnownDevice callback function to be invoked when a known device is discovered
     * @param onDeviceExpired callback function to be invoked when a device is not discovered within the specified timeout period
     * @param onFailure callback function to be invoked when there is an error starting scanning
     * @param deviceServiceUUIDFilter list of service UUIDs to filter the scanning results
     * @param timeoutSeconds delay in seconds after which a newly discovered device is checked for expiry
     * @param scanTooLongBehavior what to do with a scan that keeps running for a long time
     * @param scanSettings settings of the scanning session
     */
    @SuppressLint("MissingPermission")
    override fun startScan(
        onNewDevice: ((ScanRecord2) -> Unit)?,
        onKnownDevice: ((ScanRecord2) -> Unit)?,
        onDeviceExpired: ((ScanRecord2) -> Unit)?,
        onFailure: ((StateBase) -> Unit)?,
        deviceServiceUUIDFilter: List<UUID>,
        timeoutSeconds: Int,
        scanTooLongBehavior: ReconnectPolicy,
        scanSettings: ScanSettings
    ) {
        // At most one session runs; the previous one is stopped before the checks, so even a start
        // that fails ends it.
        currentScan?.let {
            stopScan()
        }
        // With a null onFailure the prerequisites are not checked at all and scanning proceeds.
        if (onFailure?.let { checkPrerequisites(false, it) } == true) return
        // Consulted only after the prerequisites pass; a refusal is reported as ScanCalledTooFrequently.
        if (!tooFrequentScanDetector.allow()) {
            onFailure?.invoke(ConnectedEvent.INSTANCE)
            return
        }
        val scanSession = ScanSession(
            bluetoothManager,
            onNewDevice,
            onKnownDevice,
            onDeviceExpired,
            onFailure,
            deviceServiceUUIDFilter,
            timeoutSeconds,
            logger,
            versionChecker,
            tooFrequentScanDetector,
            scanSettings
        )
        val scanCallback = ScanResultCallback(scanSession)
        // Without an adapter or LE scanner nothing is started, yet the session is still stored
        // below so stopScan closes it.
        bluetoothManager.adapter?.bluetoothLeScanner?.let { scanner ->
            val scanFilter = scanSession.deviceServiceUUIDFilter.map {
                // One filter per service UUID; an empty UUID list gives an empty filter list.
                ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid(it))
                    .build()
            }

            scanSession.logger?.invoke(
                LogLevel.DEBUG,
                "SCAN",
                "start scanning with filter=$scanFilter",
                null
            )

            val scanStarter = ScanStarter(
                scanner,
                scanFilter,
                scanSession,
                scanCallback,
                scanTooLongBehavior
            )

            // Always built, but used only by the first branch below.
            val scanRestarter = ScanRestarter(
                scanner,
                scanStarter,
                scanSession,
                scanCallback,
                scanTooLongBehavior
            )

            // Long-running scan handling depends on the Android version
            if (scanSession.androidVersionChecker.active) {
                // Stops the scan 30 minutes after start
                fun scheduleStopTimeout() {
                    // Stored as timeoutTask, so close removes it if the scan ends earlier.
                    scanSession.timeoutTask = StopScanTimeout(scanRestarter)
                    val timeoutTask = scanSession.timeoutTask
                    if(timeoutTask!=null)
                        scanSession.handler.postDelayed(timeoutTask, 30.minutes.inWholeMilliseconds)
                }

                // Branches follow the ordinals of ReconnectPolicy
                when(scanTooLongBehavior.ordinal) {
                    0 -> {
                        scanRestarter.restartScan()
                    }
                    1 -> {
                        // Posted once, 30 minutes after start.
                        scanSession.timeoutTask = EnterOpportunisticScan(
                            TimeoutAction(
                                scanSession,
                                scanCallback,
                                scanTooLongBehavior
                            )
                        )

                        val timeoutTask = scanSession.timeoutTask
                        if(timeoutTask!=null)
                            scanSession.handler.postDelayed(timeoutTask, 30.minutes.inWholeMilliseconds)

                    }
                    2 -> {
                        scheduleStopTimeout()

                    }
                }
            }

            // Start the initial scan
            scanStarter.startScan()
        }

        // Kept so stopScan passes the scanner the same callback instance the scan was started
        // with.
        this.scanCallback = scanCallback
        currentScan = scanSession
    }

    /**
     * Retrieves a list of [StateBase] instances with relevant issues,
     * based on the provided [skipPermissionChecks] condition.
     *
     * @param skipPermissionChecks Flag indicating whether to skip the location permission and location service checks.
     * @return The list of [StateBase] instances with relevant issues.
     */
    override fun getDevices(skipPermissionChecks: Boolean): List<StateBase> = buildList {
        // Gathers the reported states instead of acting on them; an empty list means every check
        // passed.
        checkPrerequisites(skipPermissionChecks) {
            add(it)
        }
    }

    /**
     * Stops the ongoing scan for Bluetooth devices.
     */
    override fun stopScan() {
        // Does nothing without a current scan; the scanner is stopped before close removes the
        // session's posted tasks and clears its callbacks.
        currentScan?.let { scan ->
            scanCallback?.let { callback ->
                bluetoothManager.adapter?.bluetoothLeScanner?.stopScan(callback)
            }
            scan.close()
            currentScan = null
        }
    }
}
