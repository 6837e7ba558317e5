/*
 * Manages the bike connection lifecycle on top of a BLE scanner. Scanning builds a map of
 * connectable bikes and pushes a copy of it to one listener. connect optionally bonds and then
 * opens the device connection, and buildConnectedBike turns a GATT session's static data into a
 * ConnectedBike. Connection outcomes reach callers only as ConnectionEvent values sent through
 * notifyListeners. resetConnection is the shared teardown: it cancels the current bike's scope,
 * runs the cancelAction stored by connect, and clears the provider's current bike.
 */
package app

import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import app.ble.BleRegistry
import app.ble.model.AdapterState
import app.ble.model.BleScanner
import app.ble.model.SystemStatusEvent
import app.ble.model.ConnectedEvent
import app.ble.model.ConnectingEvent
import app.ble.model.ConnectionException
import app.ble.model.ConnectionParameters
import app.ble.model.DisconnectedEvent
import app.ble.model.GattException
import app.ble.model.IdleEvent
import app.ble.model.NotConnectedException
import app.ble.model.ReconnectPolicy
import app.ble.model.ScanSettings
import app.ble.model.ScanErrorEvent
import app.ble.model.ScanResultEvent
import app.ble.model.ScanStoppedEvent
import app.ble.model.ScanRecord2
import app.bike.sdk.status.BikeInfo
import app.bike.sdk.status.ConnectableBike
import app.bike.sdk.status.ConnectedBike
import app.bike.sdk.status.ConnectedMeltavelBikeData
import app.bike.sdk.status.DefaultBatteryData
import app.bike.sdk.status.HmiData
import app.bike.sdk.status.ThrustFactorData
import app.bike.sdk.ble.BleGattSession
import app.bike.sdk.ble.BondStateReceiver
import app.bike.sdk.ble.transport.BikeCommandApi
import app.bike.sdk.BIKE_SCAN_FILTER
import app.db.util.launchCallbacks
import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.MissingPrecondition
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * A no-argument instance uses BleRegistry.client, DefaultDispatchers and DefaultDependencies. The
 * provider supplies the Android context, starts command sessions and holds the current connected
 * bike.
 */
class ConnectionManager(
		val bleManager: BleScanner = BleRegistry.client,
		val dispatchers: DispatcherProvider = DefaultDispatchers(),
		val provider: BikeProvider = DefaultDependencies
) : BikeConnectionManager {

	/**
	 * A plain, unsynchronized list that anyone may add to. Adding the same lambda twice makes it
	 * fire twice, and unregister removes only its first occurrence.
	 */
	val connectionEventListeners: MutableList<(ConnectionEvent) -> Unit> = ArrayList()

	/**
	 * Only one scan listener is kept, so setting scannedConnectableBikes replaces any earlier one.
	 */
	private var scannedBikesListener: ((List<ConnectableMeltavelBike>) -> Unit)? = null
	/**
	 * Keyed by identifier and kept in insertion order. An update to a known bike replaces its
	 * value in place without moving it. Nothing here clears the map when a new scan starts, so
	 * entries stay until a removal callback drops them.
	 */
	private val scannedBikes: MutableMap<String, ConnectableMeltavelBike> =
			Collections.synchronizedMap(LinkedHashMap())

	/**
	 * Set by connect once bonding succeeds or is skipped, and consumed exactly once by
	 * resetConnection, which invokes it and then nulls it.
	 */
	private var cancelAction: (() -> Unit)? = null
	/**
	 * At most one bond receiver is registered at a time, because connect unregisters the previous
	 * one before registering a new one.
	 */
	var bondReceiver: BondStateReceiver? = null

	/** Adds what the cloud knows of a newly built bike before Connected is sent; SyncManager sets it. */
	var withCloudData: suspend (ConnectedBike) -> ConnectedBike = { it }

	init {
		// The listener is registered once, at construction, and stays for the life of this
		// manager.
		bleManager.setStateListener { bluetoothEvent, bluetoothEventResult ->
			val msg = "BlutufEvent: ${bluetoothEvent} blutufEventResult: ${bluetoothEventResult}"
			if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.WARNING.ordinaryValue) {
				MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.WARNING, ConnectionManager::class.java.simpleName, msg, null)
			}

			// Events are matched by identity (===). Only a status change to DISABLED triggers a
			// reset, so listeners receive ConnectionFailed(BluetoothOff) followed by a plain
			// Disconnected().
			if (bluetoothEvent === SystemStatusEvent.BLUETOOTH_STATUS_CHANGE) {
				if (bluetoothEventResult === AdapterState.DISABLED) {
					resetConnection(
							"Bluetooth is disabled!",
							ConnectionEvent.ConnectionFailed(ConnectionError.BluetoothOff)
					)
				}
			}
		}
	}

	/**
	 * The session is started before anything is read, so a failed static-data read still leaves
	 * the session created in the given scope. This method does not apply withCloudData.
	 */
	suspend fun buildConnectedBike(bike: ConnectableMeltavelBike, identity: BleGattSession, scope: CoroutineScope): Either<Throwable, ConnectedBike> {
		val api: BikeCommandApi = provider.startSession(identity, scope)

		// Only the static data is read here. Live values such as battery charge are left null in
		// the new bike.
		when (val initData: Either<Throwable, Meltavel.StaticData> = api.readStaticData()) {

			is Failure -> {
				if (logExternalDefault) {
					MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, ConnectionManager::class.java.simpleName, "Failed to build the ConnectedMeltavelBike", initData.failure)
				}
				// The original throwable is passed through unchanged, so callers see the same
				// exception that was logged.
				return Failure(initData.failure)
			}

			is Success -> {
		        val initBikeData = initData.success

				// Each thrust factor entry becomes one ThrustFactorData, with its profile
				// converted through SupportProfile.from. The full charge capacity is stored twice,
				// once raw and once scaled by 0.001, so 14000 becomes 14.0. The disconnect lambda
				// closes the GATT session this bike was built from.
				val connectedBike = ConnectedBike(
						bikeData = ConnectedMeltavelBikeData(
								null, null, null, null, null, null, null,
								BikeInfo(
										initBikeData.driveUnitData.firmwareVersion,
										null, null, null, null, null,
										initBikeData.driveUnitData.serialNumber,
										initBikeData.driveUnitData.boardSerialNumber,
										initBikeData.driveUnitData.wheelCircumference,
										initBikeData.driveUnitData.thrustfactorsList.map { td ->
											ThrustFactorData(
											SupportProfile.from(td.profile),
											td.thrustfactor,
											null
									) }
								),
								DefaultBatteryData(
										initBikeData.batteryData.fullChargeCapacity,
										initBikeData.batteryData.firmwareVersion,
										null,
										initBikeData.batteryData.serialNumber,
										null,
										initBikeData.batteryData.stateOfHealth,
										initBikeData.batteryData.loadCycles,
										initBikeData.batteryData.fullChargeCapacity * 0.001
								),
								HmiData(
										initBikeData.hmiData.firmwareVersion,
										null,
										initBikeData.hmiData.serialNumber,
										null
								),
								bike.bikeId
							),
						messenger = api,
						scope = scope,
						disconnect = { identity.disconnect() }
				)
				return Success(connectedBike);
			}
		}
	}

	/**
	 * Attempts to connect to the given bike.
	 *
	 * @param connectableBike the bike to connect
	 */
	override fun connect(connectableBike: ConnectableMeltavelBike) {
		// a bike id of "Meltavel" is rejected as invalid
		if (connectableBike.bikeId.equals("Meltavel", true)) {
			// This returns before any device lookup or bonding, so no receiver or cancelAction is
			// created for a rejected bike.
			notifyListeners(connectionEventListeners, ConnectionEvent.ConnectionFailed(ConnectionError.InvalidBike));
			return;
		}

		val device = bleManager.getDevice(connectableBike.identifier)

		// A GattException raised during bonding is reported as BondCanceledException. Any other
		// throwable is wrapped in Unknown together with the original error.
		val onFailure: (Throwable) -> Unit = { e ->
			notifyListeners(connectionEventListeners, ConnectionEvent.ConnectionFailed(when (e) {
				is GattException -> ConnectionError.BondCanceledException;
				else -> ConnectionError.Unknown(e);
			}))
		};

		// The steps run in this order: replace the bond receiver, attach the connection state
		// listener, store the DisconnectAction, and only then start the connection. The order
		// ensures that a reset triggered by the connection attempt can already detach the
		// listener.
		val onSuccess: () -> Unit = {
			bondReceiver?.unregister();

			val newBondReceiver: BondStateReceiver = BondStateReceiver(connectableBike.identifier, BondStateListener(device, connectableBike, this));
			val context = provider.context;
			val registerMsg = "${newBondReceiver.identifier}: Registering Bond Change Receiver"
			if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.VERBOSE.ordinaryValue) {
				MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.VERBOSE, BondStateReceiver::class.java.simpleName, registerMsg, null)
			}
			newBondReceiver.registeredContext = context;
			context.registerReceiver(newBondReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
			bondReceiver = newBondReceiver

			val listener = ConnectionStateListener(this, connectableBike)

			device.addStateListener(listener);

			cancelAction = DisconnectAction(this, device, listener)

			device.connect(1, ConnectionParameters(serviceDiscoveryDelayMs = 1000L), null)
		}

		// When the bike does not advertise pairing mode, no bond is attempted and the connection
		// starts right away on the calling thread.
		if (!connectableBike.pairingEnabled) {
			if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
				MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, ConnectionManager::class.java.simpleName, "Explicit Bluetooth Bonding: Skipped as the HMI Paring Mode is not enabled", null)
			}
			onSuccess.invoke()

			return
		}

		if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
			MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, ConnectionManager::class.java.simpleName, "Explicit Bluetooth Bonding: Invoking", null)
		}
		// Both callbacks are handed to BondResultHandler, so the connection is started, or the
		// failure reported, from its result rather than here.
		device.bond(BondResultHandler(this, onFailure, onSuccess));
	}

	/**
	 * Attempts to disconnect from the currently connected eBike.
	 */
	override fun disconnect() {
		// The current bike comes from the provider, so this only acts on the bike that the
		// provider currently holds.
		val currentBike = provider.getCurrentConnectedBike();
		val job: Job?
		if (currentBike == null) {
			job = null;
		} else {
			// The disconnect runs in the bike's own scope on the default dispatcher. This method
			// returns before the disconnect finishes.
			job = currentBike.scope.launch(dispatchers.getDefaultDispatcher(), block = {
				when (val result = currentBike.disconnect(this)) {
					is Failure -> {
						MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, CoroutineScope::class.java.simpleName, "Failed to disconnect", result.failure)

						// When the link is already gone, a reset with a null event still clears
						// the state and sends one Disconnected() to the listeners. Other failures
						// are only logged.
						if (result.failure is NotConnectedException) {
							resetConnection(
									"Device is already disconnected!",
									null
							)
						}
					}
					is Success -> {
						if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
							MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, CoroutineScope::class.java.simpleName, "Successfully disconnected", null)
						}
					}
				}
			})
		}

		// no connected bike
		if (job == null) {
			// This is reached only when no bike is connected, so listeners still get a
			// Disconnected(null) reply.
			notifyListeners(connectionEventListeners, ConnectionEvent.Disconnected(null))
		}
	}

	override fun registerConnectionEventListener(eventListener: (ConnectionEvent) -> Unit) {
		connectionEventListeners.add(eventListener)
	}

	override fun stopScan() {
		bleManager.stopScan()
	}

	override fun unregisterConnectionEventListener(eventListener: (ConnectionEvent) -> Unit) {
		connectionEventListeners.remove(eventListener)
	}

	/**
	 * The getter and setter just read and write scannedBikesListener.
	 */
	override var scannedConnectableBikes: ((List<ConnectableMeltavelBike>) -> Unit)?
		get() = scannedBikesListener
		set(listener) {
			scannedBikesListener = listener
		}

	/**
	 * Starts the BLE scan for connectable bikes.
	 *
	 * @param scanTimeoutMillis the scan timeout passed on to the BLE manager
	 */
	override fun scanMeltavelBikes(scanTimeoutMillis: Int) {
		if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.VERBOSE.ordinaryValue) {
			MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.VERBOSE, ConnectionManager::class.java.simpleName, "Starting to search for ConnectableMeltavelBikes", null)
		}

		// The callbacks are, in order: bike found, bike updated and bike lost, followed by the
		// error mapper. Each of the first three rebuilds a ConnectableBike from the scan record to
		// get its identifier.
		bleManager.startScan({ device ->
			val scannedDevice = this.toConnectableBike(device)

			val msg = "A new ConnectableMeltavelBike appeared: $scannedDevice"
			if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
				MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, ConnectionManager::class.java.simpleName, msg, null)
			}
			scannedBikes[scannedDevice.identifier] = scannedDevice
			// The listener receives a fresh ArrayList copy, so changing that list does not touch
			// the shared map.
			scannedBikesListener?.invoke(ArrayList(scannedBikes.values))
		}, { device ->
			val deviceChanged = this.toConnectableBike(device)

			val msg = "A ConnectableMeltavelBike was updated: $deviceChanged"
			if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
				MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, ConnectionManager::class.java.simpleName, msg, null)
			}
			scannedBikes[deviceChanged.identifier] = deviceChanged
			scannedBikesListener?.invoke(ArrayList(scannedBikes.values))
		}, { device ->
			val removedDevice = this.toConnectableBike(device);

			val msg = "A ConnectableMeltavelBike disappeared: $removedDevice"
			if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
				MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, ConnectionManager::class.java.simpleName, msg, null)
			}
			// Removing an identifier that is not in the map changes nothing, but the listener is
			// still called with the current list.
			scannedBikes.remove(removedDevice.identifier);
			scannedBikesListener?.invoke(ArrayList(scannedBikes.values));
		}, { bluetoothError ->
			val error = when (bluetoothError) {
				is ConnectingEvent -> ConnectionError.FineLocationPermissionMissingError;
				is IdleEvent -> ConnectionError.BluetoothOff;
				is ScanErrorEvent -> ConnectionError.GpsDisabled;
				is ConnectedEvent -> ConnectionError.ScanCalledTooFrequently;
				is ScanStoppedEvent -> ConnectionError.ScanActiveTooLong;
				is DisconnectedEvent -> ConnectionError.ScanEntersOpportunisticMode;
				else -> ConnectionError.Unknown();
			}
			// Scan errors are reported through the connection event listeners, not through the
			// scan listener.
			notifyListeners(connectionEventListeners, ConnectionEvent.ConnectionFailed(error));
		},
		listOf(BIKE_SCAN_FILTER), scanTimeoutMillis, ReconnectPolicy.RESTART, ScanSettings.DEFAULT)
	}

	/**
	 * A missing advertised name becomes an empty string. For example, flags of 0x06 give 0x06 and
	 * 2 = 2, which is greater than 0, so pairing mode is true.
	 */
	private fun toConnectableBike(scannedDevice: ScanRecord2): ConnectableMeltavelBike {

		// pairing mode is read from bit 0x02 of the advertisement flags
		val isPairingMode = (scannedDevice.bondState.advertiseFlags and 2) > 0

		return ConnectableBike(
				scannedDevice.name ?: "",
				scannedDevice.identifier,
				scannedDevice.rssi,
				isPairingMode
		)
	}

	/**
	 * Resets an ongoing or established connection and notifies the listeners.
	 */
	fun resetConnection(errorMessage: String, event: ConnectionEvent?) {
		// cancels the scope of the current bike
		try {
			// Any throwable raised while cancelling is caught and logged, so the rest of the reset
			// always runs.
			var currentBike = provider.getCurrentConnectedBike()
			if (currentBike != null) {
				var currentScope = currentBike.scope;
				if (currentScope != null) {
					currentScope.cancel(errorMessage)
				}
			}
		} catch (t: Throwable) {
			val msg = "Failed to cancel jobs for $errorMessage."
			if (logExternalDefault) {
				MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, ConnectionManager::class.java.simpleName, msg, t)
			}
		}

		// Invoking and then nulling the action keeps a second reset from running the same
		// DisconnectAction again.
		cancelAction?.invoke()
		cancelAction = null
		provider.setCurrentConnectedBike(null)

		// A given event is sent first. A trailing Disconnected() is added unless the event already
		// was a Disconnected. For example, a null event produces only Disconnected(), and
		// ConnectionFailed produces ConnectionFailed followed by Disconnected().
		if (event != null) {
			notifyListeners(connectionEventListeners, event)
		}
		if (event !is ConnectionEvent.Disconnected) {
			notifyListeners(connectionEventListeners, ConnectionEvent.Disconnected())
		}
	}

	/**
	 * This always logs at ERROR level, without the log-level check used elsewhere.
	 */
	fun handleConnectionError(t: Throwable, scannedDevice: ConnectableMeltavelBike) {
		val msg = "Error while establishing connection to ${scannedDevice.identifier}"
		MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, ConnectionManager::class.java.simpleName, msg, t)

		notifyListeners(
				connectionEventListeners, when {
					// Only a ConnectionException whose error is an IdleEvent maps to BluetoothOff.
					// Every other throwable becomes Unknown(t).
					t is ConnectionException && t.error is IdleEvent -> ConnectionEvent.ConnectionFailed(
							ConnectionError.BluetoothOff
					)

					else -> {
						ConnectionEvent.ConnectionFailed(ConnectionError.Unknown(t))
					}
				}
		)
	}

	/**
	 * Delivery goes through launchCallbacks with the IO dispatcher by default, so listeners are
	 * not called on the caller's thread. The list is passed as it is, not copied.
	 */
	fun notifyListeners(
			listeners: List<(ConnectionEvent) -> Unit>,
			event: ConnectionEvent,
			dispatcher: CoroutineDispatcher = dispatchers.getIoDispatcher(),
	) {
		launchCallbacks(listeners, provider, dispatcher, event)
	}

	/**
	 * Checks which BLE preconditions are missing on the current device.
	 *
	 * @param checkLocation passed on to the BLE manager's precondition check
	 * @return list of the missing preconditions
	 */
	override fun checkBlePreconditions(checkLocation: Boolean): List<MissingPrecondition> {
		// Preconditions are returned in the order the BLE manager reports them. An empty list
		// means none of the three mapped conditions is missing.
		val filteredStates = ArrayList<MissingPrecondition>()
		for (state in bleManager.getDevices(checkLocation)) {
			// Only three event types have a mapping. Any other state is logged and then dropped
			// rather than reported.
			val mappedState = when (state) {
				is IdleEvent -> MissingPrecondition.BluetoothDisabled
				is ScanErrorEvent -> MissingPrecondition.LocationServicesDisabled
				is ConnectingEvent -> MissingPrecondition.MissingFineLocationPermission

				else -> {
					val msg = "$state is not mapped - discarding it"
					if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.WARNING.ordinaryValue) {
						MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.WARNING, ConnectionManager::class.java.simpleName, msg, null)
					}
					null
				}
			}
			if (mappedState != null) {
				filteredStates.add(mappedState)
			}
		}

		return filteredStates
	}
}
