/*
 * Represents one remote Bluetooth device by address and drives its GATT connection: bonding,
 * connecting, MTU negotiation, service discovery, characteristic writes and notification setup.
 * connect builds a BluetoothGattCallback whose events run in sequence: link-up, then an optional
 * MTU request, then service discovery, and finally a Ready report through the connect callback and
 * the state listeners. Writes and descriptor writes become GattOperation objects held in
 * operationQueue. processQueue starts the head after a cooldown, and the matching GATT completion
 * polls it, reports the outcome and calls processQueue again for the next one. Most work is posted
 * to a Handler on the main looper, while both listener lists are guarded by synchronized blocks.
 */
package app.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.ble.device.GattOperation.DescriptorWriteOperation
import app.ble.device.GattOperation.ReadOperation
import app.ble.device.GattOperation.WriteOperation
import app.bluetooth.observer.BondStateReceiver
import app.ble.model.BleDevice
import app.ble.model.BleScanner
import app.ble.model.PhyType
import app.ble.model.TransportType
import app.ble.model.BondStateListenerHolder.BondState
import app.ble.model.CharacteristicNotFoundException
import app.ble.model.ConnectionClosedException
import app.ble.model.ConnectionException
import app.ble.model.ConnectionParameters
import app.ble.model.ConnectionState
import app.ble.model.InvalidMtuSize
import app.ble.model.MtuRequestException
import app.ble.model.NotConnectedException
import app.ble.model.NotifyDisableException
import app.ble.model.NotifyEnableException
import app.ble.model.ReadFailedException
import app.ble.model.ReadResult
import app.ble.model.ServiceDiscoveryException
import app.ble.model.WriteFailedException
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import java.util.LinkedList
import java.util.UUID
import kotlin.math.max

/**
 * Holds at most one connection at a time in gatt; services is set only after a successful
 * discovery, so findCharacteristic returns null until then.
 */
internal class ScanScheduler(
    private val bleManager: BleScannerImpl,
    private val deviceAddress: String,
    private val systemClock: Clock
) : BleDevice {
    /**
     * Filled from gatt.services in onServicesDiscovered; while it is null, every characteristic
     * lookup fails.
     */
    private var services: List<BluetoothGattService>? = null
    /**
     * Set in the STATE_CONNECTED branch and cleared on disconnect; disconnect, writeCharacteristic
     * and setCharacteristicNotify check it and report NotConnectedException when it is null.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Elapsed-clock time at which the last queued operation was started; processQueue measures the
     * cooldown from it, and with 0 the wait is zero whenever the clock already reads more than
     * gattCoolDownTimeMs.
     */
    private var lastOperationTime = 0L
    /**
     * Set true by disconnect just before gatt.disconnect, passed into ConnectionState.Disconnected
     * and then reset, so listeners can tell a requested disconnect from one reported by the link
     * itself.
     */
    private var connecting = false
    /**
     * Marks that the next onMtuChanged answers this object's own requestMtu; while it is false,
     * MTU changes are ignored.
     */
    private var mtuRequested = false
    /**
     * Replaced on each connect call; callbacks read it later for the delays, closeOnDisconnect,
     * transport, phy and the queue cooldown.
     */
    private var configuration = ConnectionParameters()
    /**
     * Main-looper handler that serializes queue handling, timeouts and delivery of results to
     * callers.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The head is the operation in flight: processQueue peeks at it and starts it, and it leaves
     * the queue only when its GATT completion arrives or when it fails to start.
     */
    val operationQueue = LinkedList<GattOperation<*>>()
    /**
     * Notification subscribers keyed by characteristic uuid, guarded by synchronizing on the list
     * itself.
     */
    private val characteristicListeners = ArrayList<CharacteristicChangeSubscriber>()
    /**
     * Connection-state listeners, guarded by synchronizing on the list; addStateListener refuses
     * the same lambda instance twice.
     */
    private val connectionCallbacks = ArrayList<(ConnectionState) -> Unit>()

    /**
     * Maps a GATT status code to readable text; any code not listed, GATT_SUCCESS included, yields
     * "Unexpected error".
     */
    fun gattStatusMessage(status: Int): String = when (status) {
        BluetoothGatt.GATT_READ_NOT_PERMITTED -> "Read not permitted"
        BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "Write not permitted"
        BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "Insufficient authentication for operation"
        BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "Request not supported"
        BluetoothGatt.GATT_INVALID_OFFSET -> "Read/write invalid offset"
        BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "Write exceeded maximum length of the attribute"
        BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "Insufficient encryption for operation"
        BluetoothGatt.GATT_CONNECTION_CONGESTED -> "Remote device connection congested"
        BluetoothGatt.GATT_FAILURE -> "Operation failed with unspecified error"
        else -> "Unexpected error"
    }

    /**
     * Reads the current bond state of the remote device and reports success at once if it is
     * already bonded. Otherwise it registers a BondStateReceiver for ACTION_BOND_STATE_CHANGED
     * that holds bondCallback, then calls createBond. A missing adapter counts as NOT_BOND: the
     * receiver is still registered, but createBond is skipped.
     */
    @SuppressLint("MissingPermission")
    override fun bond(bondCallback: (Either<Throwable, BondState>) -> Unit) {
        val bondState = bleManager.bluetoothManager.adapter?.getRemoteDevice(deviceAddress)?.let {
            when (it.bondState) {
                BluetoothDevice.BOND_BONDING -> BondState.BONDING
                BluetoothDevice.BOND_BONDED -> BondState.BONDED
                else -> BondState.NOT_BOND
            }
        } ?: BondState.NOT_BOND
        if (bondState != BondState.BONDED) {
            val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            bleManager.context.registerReceiver(BondStateReceiver(deviceAddress, bondCallback), filter)
            bleManager.bluetoothManager.adapter?.getRemoteDevice(deviceAddress)?.createBond()
        } else {
            bondCallback(Success(bondState))
        }
    }

    override fun getIdentifier(): String = deviceAddress

    /**
     * Returns the same BleScannerImpl that supplies the adapter and context used here.
     */
    override fun getScanner(): BleScanner = bleManager

    /**
     * Validates the request, then posts the actual connectGatt to the main handler, so the call
     * returns before any connection work starts. Only retries == 1 is accepted. Prerequisite and
     * MTU failures are reported both to callback and to the state listeners, and the method
     * returns without connecting.
     */
    @android.annotation.SuppressLint("MissingPermission")
    override fun connect(
        retries: Int,
        configuration: ConnectionParameters,
        callback: ((Either<Throwable, BleDevice>) -> Unit)?
    ) {
        require(retries == 1) { "Retries not supported by this implementation" }
        this.configuration = configuration
        // A true result means connect must stop; the lambda is how the scanner hands its error
        // message to callback and to the listeners.
        if (bleManager.checkPrerequisites(true) { errorMessage ->
                callback?.invoke(Failure(ConnectionException(errorMessage)))
                notifyConnectionListeners(ConnectionState.ConnectionError(ConnectionException(errorMessage)))
            }) {
            return
        }

        // A requested MTU of 0 keeps the default MTU
        configuration.requestedMtu.let { mtu ->
            if (mtu != 0 && (mtu > MAX_GATT_MTU_SIZE || mtu < MIN_GATT_MTU_SIZE)) {
                callback?.invoke(Failure(ConnectionException(InvalidMtuSize)))
                notifyConnectionListeners(ConnectionState.ConnectionError(ConnectionException(InvalidMtuSize)))
                return
            }
        }

        // Runs later on the main looper. If the adapter is null, the post does nothing and
        // callback is never invoked.
        handler.post {
            bleManager.bluetoothManager.adapter?.let { adapter ->
                val remoteDevice = adapter.getRemoteDevice(deviceAddress)
                val deviceConnectionCallback = object : BluetoothGattCallback() {
                    // The status argument is not examined; newState alone picks the branch, and
                    // states other than connected or disconnected are ignored.
                    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                        when (newState) {
                            BluetoothProfile.STATE_CONNECTED -> {
                                // With no MTU requested, discovery starts after
                                // serviceDiscoveryDelayMs. Otherwise the MTU request is delayed by
                                // mtuRequestDelayMs, and onMtuChanged starts discovery once it
                                // succeeds.
                                if (configuration.requestedMtu == 0) {
                                    handler.postDelayed(
                                        { gatt.discoverServices() },
                                        this@ScanScheduler.configuration.serviceDiscoveryDelayMs
                                    )
                                } else {
                                    mtuRequested = true
                                    handler.postDelayed(
                                        { gatt.requestMtu(configuration.requestedMtu) },
                                        configuration.mtuRequestDelayMs
                                    )
                                }
                                // Idle is announced on link-up, and Ready comes only after
                                // services are found. gatt is stored here, so write calls made
                                // before this point fail with NotConnectedException.
                                notifyConnectionListeners(ConnectionState.Idle)
                                this@ScanScheduler.gatt = gatt
                            }
                            BluetoothProfile.STATE_DISCONNECTED -> {
                                // A null gatt means the link never reached STATE_CONNECTED, so the
                                // attempt failed with ConnectionException. Otherwise an
                                // established link closed and ConnectionClosedException is
                                // reported. In both cases callback receives a Failure, even if it
                                // earlier received Success.
                                if (this@ScanScheduler.gatt == null) {
                                    handler.post { callback?.invoke(Failure(ConnectionException())) }
                                } else {
                                    this@ScanScheduler.gatt = null
                                    handler.post { callback?.invoke(Failure(ConnectionClosedException())) }
                                }
                                // Posted after the callback post above, so that Failure is still
                                // delivered before removeCallbacksAndMessages(null) drops every
                                // other pending task on this handler, such as delayed discovery,
                                // MTU requests, operation starts and timeouts.
                                handler.post {
                                    handler.removeCallbacksAndMessages(null)
                                    // Disconnected carries the connecting flag, which is true only
                                    // when disconnect() started this.
                                    notifyConnectionListeners(ConnectionState.Disconnected(connecting))
                                    connecting = false
                                    if (this@ScanScheduler.configuration.closeOnDisconnect) {
                                        gatt.close()
                                        this@ScanScheduler.gatt?.close()
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }

                    // Reacts only while mtuRequested is set, and clears it first so that a later
                    // MTU change does not restart discovery. A failed request ends the attempt
                    // with MtuRequestException for both callback and listeners.
                    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
                        if (mtuRequested) {
                            mtuRequested = false
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                handler.postDelayed(
                                    { gatt.discoverServices() },
                                    this@ScanScheduler.configuration.serviceDiscoveryDelayMs
                                )
                            } else {
                                handler.post {
                                    callback?.invoke(
                                        Failure(MtuRequestException())
                                    )
                                }
                                notifyConnectionListeners(
                                    ConnectionState.ConnectionError(
                                        MtuRequestException()
                                    )
                                )
                            }
                        }
                    }

                    // On success, the service list is stored before reporting, so
                    // findCharacteristic works as soon as callback or the Ready listeners run. On
                    // failure, ServiceDiscoveryException is reported and services keeps its
                    // earlier value.
                    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            services = gatt.services
                            handler.post { callback?.invoke(Success(this@ScanScheduler)) }
                            notifyConnectionListeners(ConnectionState.Ready(this@ScanScheduler))
                        } else {
                            handler.post {
                                callback?.invoke(
                                    Failure(ServiceDiscoveryException())
                                )
                            }
                            notifyConnectionListeners(
                                ConnectionState.ConnectionError(
                                    ServiceDiscoveryException()
                                )
                            )
                        }
                    }

                    // Read and write completions share one handler and run on the main looper, so
                    // the queue is only touched there.
                    override fun onCharacteristicRead(
                        gatt: BluetoothGatt?,
                        characteristic: BluetoothGattCharacteristic?,
                        status: Int
                    ) {
                        handler.post { handleCharacteristicResult(characteristic, status) }
                    }

                    override
                    fun onCharacteristicWrite(
                        gatt: BluetoothGatt?,
                        characteristic: BluetoothGattCharacteristic?,
                        status: Int
                    ) {
                        handler.post { handleCharacteristicResult(characteristic, status) }
                    }

                    // Pairs the completion with the queue head, which is the operation
                    // processQueue started, and posts a CancelCallbackTask for it. On success, it
                    // builds a DeviceIdentifier from the characteristic's uuid, properties and
                    // value and posts a notifier chosen by the operation type. On failure, it
                    // posts ScheduleRetryTask with the status. processQueue then starts the next
                    // operation. An empty queue makes the completion a no-op.
                    private fun handleCharacteristicResult(
                        characteristic: BluetoothGattCharacteristic?,
                        status: Int
                    ) {
                        operationQueue.poll()?.let { gattOperation ->
                            handler.post(CancelCallbackTask(this@ScanScheduler, gattOperation))
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                val deviceIdentifier =
                                    DeviceIdentifier(
                                        characteristic!!.uuid,
                                        characteristic.properties,
                                        AdvertisementBytes(characteristic.value.toByteBuffer())
                                    )
                                // A DescriptorWriteOperation at the head reaching this point
                                // throws IllegalStateException on the main looper.
                                when (gattOperation) {
                                    is ReadOperation ->
                                        handler.post(NotifyWriteSuccess(gattOperation, deviceIdentifier))
                                    is WriteOperation ->
                                        handler.post(NotifyReadSuccess(gattOperation, deviceIdentifier))
                                    else -> error("Found an unexpected command: $gattOperation")
                                }
                            } else {
                                handler.post(ScheduleRetryTask(this@ScanScheduler, gattOperation, status))
                            }
                            processQueue()
                        }
                    }

                    // Notifications bypass the queue: the value is wrapped once, and each
                    // subscriber registered for this uuid receives it on the main looper. The
                    // filter runs under the list lock, but the callbacks are posted outside it, so
                    // a callback may add subscribers without blocking.
                    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
                        characteristic?.let {
                            val deviceIdentifier =
                                DeviceIdentifier(
                                    characteristic.uuid,
                                    characteristic.properties,
                                    AdvertisementBytes(it.value.toByteBuffer())
                                )
                            synchronized(characteristicListeners) {
                                characteristicListeners.filter { listener ->
                                    listener.uuid == characteristic.uuid
                                }
                            }.forEach { listener ->
                                handler.post { listener.callback(deviceIdentifier) }
                            }
                        }
                    }


                    // Follows the same pattern as characteristic completions, but the whole
                    // handling is posted. Only a DescriptorWriteOperation is accepted as head, and
                    // failures go to ScheduleRetryAltTask.
                    override
                    fun onDescriptorWrite(
                        gatt: BluetoothGatt?,
                        descriptor: BluetoothGattDescriptor?,
                        status: Int
                    ) {
                        handler.post {
                            operationQueue.poll()?.let { gattOperation ->
                                handler.post(CancelCallbackTask(this@ScanScheduler, gattOperation))
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    when (gattOperation) {
                                        is DescriptorWriteOperation ->
                                            handler.post(DescriptorUuidCallback(gattOperation, descriptor))
                                        else -> error("Found an unexpected command: $gattOperation")
                                    }
                                } else {
                                    handler.post(ScheduleRetryAltTask(this@ScanScheduler, gattOperation, status))
                                }
                                processQueue()
                            }
                        }
                    }
                }
                // Transport maps one-to-one onto the BluetoothDevice constants. The phy list is
                // ORed into a mask: [LE_1M, LE_2M] gives PHY_LE_1M_MASK or PHY_LE_2M_MASK, and an
                // empty list gives 0.
                remoteDevice.connectGatt(
                    bleManager.context,
                    this@ScanScheduler.configuration.autoConnect,
                    deviceConnectionCallback,
                    when (this@ScanScheduler.configuration.transport) {
                        TransportType.AUTO -> BluetoothDevice.TRANSPORT_AUTO
                        TransportType.BREDR -> BluetoothDevice.TRANSPORT_BREDR
                        TransportType.LE -> BluetoothDevice.TRANSPORT_LE
                    },
                    this@ScanScheduler.configuration.phy.fold(0) { mask, phy ->
                        mask or when (phy) {
                            PhyType.LE_1M -> BluetoothDevice.PHY_LE_1M_MASK
                            PhyType.LE_2M -> BluetoothDevice.PHY_LE_2M_MASK
                            PhyType.LE_CODED -> BluetoothDevice.PHY_LE_CODED_MASK
                        }
                    }
                )
            }
        }
    }

    /**
     * Throws NotConnectedException at once when gatt is null. Otherwise it sets connecting and
     * disconnects later on the main looper, and the outcome arrives through STATE_DISCONNECTED.
     */
    @SuppressLint("MissingPermission")
    @Throws(NotConnectedException::class)
    override fun disconnect() {
        gatt?.let {
            handler.post {
                connecting = true
                it.disconnect()
            }
        } ?: throw NotConnectedException()
    }

    /**
     * Errors found up front (an unknown uuid, no descriptors, no connection, or
     * setCharacteristicNotification returning false) invoke notifyCharacteristics directly on the
     * calling thread. Otherwise the descriptor value is set and its write is enqueued, and the
     * outcome arrives through onDescriptorWrite.
     */
    @SuppressLint("MissingPermission")
    override fun setCharacteristicNotify(
        uuid: UUID,
        enable: Boolean,
        timeoutMillis: Long,
        retries: Int,
        notifyCharacteristics: (Either<Throwable, UUID>) -> Unit
    ) {
        require(retries == 1) { "Retries not supported by this implementation" }
        val characteristic = findCharacteristic(uuid)
        if (characteristic == null) {
            notifyCharacteristics(Failure(CharacteristicNotFoundException()))
        } else {
            val notificationValue =
                if (enable) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            val exception = if (enable) NotifyEnableException() else NotifyDisableException()
            // The checks run in order (characteristic, descriptors, then connection), so the first
            // one that fails decides which error is reported.
            val descriptors = characteristic.descriptors
            if (descriptors.isEmpty()) {
                notifyCharacteristics(Failure(exception))
            } else {
                val bluetoothGatt = gatt
                if (bluetoothGatt != null) {
                    if (bluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
                        // Client Characteristic Configuration descriptor (0x2902)
                        val descriptor = descriptors.firstOrNull {
                            (it.uuid.mostSignificantBits shr 32).toInt() == 0x2902
                        }
                        descriptor?.let {
                            it.value = notificationValue
                            val writeOp = DescriptorWriteOperation(
                                bluetoothGatt,
                                timeoutMillis,
                                FailureNotifier(this),
                                enable,
                                it,
                                notifyCharacteristics
                            )
                            handler.post(EnqueueTask(this, writeOp))
                        }
                    } else notifyCharacteristics(Failure(exception))
                } else notifyCharacteristics(Failure(NotConnectedException()))
            }
        }
    }

    /**
     * Checks the connection before the characteristic, the reverse of setCharacteristicNotify. A
     * valid request becomes a WriteOperation that EnqueueTask puts into the queue, and its result
     * arrives through onCharacteristicWrite.
     */
    @SuppressLint("MissingPermission")
    override fun writeCharacteristic(
        uuid: UUID,
        data: ByteArray,
        timeoutMillis: Long,
        retries: Int,
        writtenCharacteristics: (Either<Throwable, ReadResult>) -> Unit
    ) {
        require(retries == 1) { "Retries not supported by this implementation" }
        val characteristic = findCharacteristic(uuid)
        val bluetoothGatt = gatt
        if (bluetoothGatt != null) {
            if (characteristic != null) {
                val writeOp = WriteOperation(
                    bluetoothGatt,
                    timeoutMillis,
                    FailureNotifier(this),
                    characteristic,
                    data,
                    writtenCharacteristics
                )
                handler.post(EnqueueTask(this, writeOp))
            } else {
                writtenCharacteristics(Failure(CharacteristicNotFoundException()))
            }
        } else {
            writtenCharacteristics(Failure(NotConnectedException()))
        }
    }

    /**
     * Duplicates are not checked, so registering the same callback twice delivers each
     * notification twice.
     */
    override fun addCharacteristicCallback(uuid: UUID, callback: (ReadResult) -> Unit) {
        synchronized(characteristicListeners) {
            characteristicListeners.add(CharacteristicChangeSubscriber(uuid, callback))
        }
    }

    /**
     * Removes by identity, so only the exact lambda instance given to addStateListener is taken
     * out.
     */
    override fun removeStateListener(callback: (ConnectionState) -> Unit) {
        synchronized(connectionCallbacks) {
            connectionCallbacks.removeAll { it === callback }
        }
    }

    /**
     * Returns false without adding when the same instance is already registered, and true after
     * adding it.
     */
    override fun addStateListener(callback: (ConnectionState) -> Unit): Boolean {
        synchronized(connectionCallbacks) {
            return if (connectionCallbacks.find { it === callback } != null) {
                false
            } else {
                connectionCallbacks.add(callback)
                true
            }
        }
    }

    /**
     * Searches the services in order and returns the first characteristic with this uuid. It
     * returns null when services is null or no service has one. map searches every service before
     * the first hit is taken.
     */
    internal fun findCharacteristic(uuid: UUID): BluetoothGattCharacteristic? {
        services?.let { services ->
            services.map { it.characteristics.find { it.uuid == uuid } }
                .firstOrNull { it != null }?.let {
                    return it
                }
        }
        return null
    }

    /**
     * Reports the failure straight to the operation's callback with an exception that matches its
     * type. Descriptor writes drop the message and only report enable or disable. Any other
     * operation type is ignored.
     */
    fun failOperation(operation: GattOperation<*>, message: String) {
        when (operation) {
            is ReadOperation -> operation.callback?.invoke(Failure(ReadFailedException(message)))
            is WriteOperation -> operation.callback?.invoke(Failure(WriteFailedException(message)))
            is DescriptorWriteOperation -> operation.callback?.invoke(
                Failure(if (operation.enabled) NotifyEnableException() else NotifyDisableException())
            )
        }
    }

    /**
     * Starts the head without removing it; removal happens in the completion handlers, or here
     * when the start fails. Example: with a 100 ms cooldown and 30 ms since the last start, the
     * delay is 70 ms; with 150 ms since, it is max(-50, 0) = 0.
     */
    fun processQueue() {
        operationQueue.peek()?.let { operation ->
            val timeSinceLastOperation = systemClock.elapsedMillis() - lastOperationTime
            val cooldownOffset = max(configuration.gattCoolDownTimeMs - timeSinceLastOperation, 0L)
            handler.postDelayed({
                // If execute returns false, the start was refused, so the operation is failed and
                // popped. lastOperationTime is updated either way.
                val started = operation.execute()
                lastOperationTime = systemClock.elapsedMillis()
                if (started) {
                    val timeout = operation.timeoutMs
                    // A timeoutMs of NO_TIMEOUT skips scheduling; otherwise timeoutAction, if
                    // present, is posted to run after timeout ms.
                    if (timeout != NO_TIMEOUT) {
                        operation.timeoutAction?.let { handler.postDelayed(it, timeout) }
                    }
                } else {
                    failOperation(operation, "Failure initiating operation")
                    operationQueue.pop()
                }
            }, cooldownOffset)
        }
    }

    /**
     * Copies the list under the lock and delivers from the copy on the main looper, so listeners
     * may add or remove themselves during delivery.
     */
    private fun notifyConnectionListeners(event: ConnectionState) {
        synchronized(connectionCallbacks) {
            val callBackList = ArrayList(connectionCallbacks)
            handler.post { callBackList.forEach { it(event) } }
        }
    }

    /**
     * MTU bounds that connect accepts for a non-zero requestedMtu, and the timeoutMs value for
     * which processQueue schedules no timeout.
     */
    companion object {
        private const val MIN_GATT_MTU_SIZE = 23
        private const val MAX_GATT_MTU_SIZE = 517
        private const val NO_TIMEOUT = -1L
    }
}
