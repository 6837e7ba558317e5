/*
 * Decorates a BleDevice so that connecting, enabling notifications and writing characteristics are
 * retried up to a caller-given attempt count, each attempt sent to the wrapped device as a single
 * attempt. Connect retries are driven by a state listener registered on the wrapped device, while
 * notify and write retries chain through a local callback that re-issues the call on failure.
 * Caller listeners are wrapped so a Ready state reports this retrying device, and the kept
 * wrappers let them be found again for removal.
 */
package app.ble.device

import androidx.annotation.MainThread
import app.ble.model.BleDevice
import app.ble.model.BleScanner
import app.ble.model.BondStateListenerHolder.BondState
import app.ble.model.ConnectionException
import app.ble.model.ConnectionParameters
import app.ble.model.ConnectionState
import app.ble.model.NotConnectedException
import app.ble.model.LogLevel
import app.ble.model.ReadResult
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import java.util.UUID

internal class RetryingDevice(private val wrappedDevice: BleDevice) : BleDevice {
    override fun getIdentifier(): String = wrappedDevice.identifier

    override fun getScanner(): BleScanner = wrappedDevice.scanner

    /**
     * The listener of the current connect call; replaced by each new connect and cleared once
     * retries are exhausted.
     */
    private var stateCallback: ((ConnectionState) -> Unit)? = null
    /**
     * Wrappers handed to the wrapped device, kept so removal can match on the caller's own lambda;
     * guarded by synchronizing on this list.
     */
    private val listeners = mutableListOf<StateListenerWrapper>()

    override fun removeStateListener(callback: (ConnectionState) -> Unit) {
        synchronized(listeners) {
            // Matches by identity, so only the same lambda instance is removed, and every wrapper
            // of a callback added more than once goes with it.
            listeners
                .filter { it.wrapped === callback }
                .onEach { wrappedDevice.removeStateListener(it) }
                .also { listeners.removeAll(it) }
        }
    }

    private fun logRetry(message: String) = wrappedDevice.scanner.logger?.invoke(LogLevel.INFO, "RETRYING", message, null)

    override fun connect(maxAttempts: Int, configuration: ConnectionParameters, callback: ((Either<Throwable, BleDevice>) -> Unit)?) {
        // Local to this connect call and captured by retry and the listener below.
        var retryCounter = 0
        var wasConnected = false

        fun retry(error: Throwable?) {
            retryCounter++
            logRetry("connect retry count is $retryCounter")
            // Example: with maxAttempts 3, the first two failures start new attempts and the third
            // gives up; maxAttempts of 1 or less gives up at once.
            if (retryCounter < maxAttempts) {
                logRetry("starting to connect")
                wrappedDevice.connect(1, configuration, null)
            } else {
                logRetry("finally giving up")
                // A null error, as from a Disconnected before any Ready, is reported as a plain
                // ConnectionException.
                callback?.invoke(Failure(error ?: ConnectionException()))

                // finally deliver last error to all listeners
                synchronized(listeners) { listeners.toList() }.forEach {
                    it.invoke(ConnectionState.ConnectionError(error ?: ConnectionException()))
                }

                stateCallback?.also {
                    wrappedDevice.removeStateListener(it)
                    stateCallback = null
                }
            }
        }

        // Drops a listener left by an earlier connect call so its counters don't react to this
        // call's states.
        stateCallback?.also {
            wrappedDevice.removeStateListener(it)
            stateCallback = null
        }

        val connectCallback: (ConnectionState) -> Unit = { state ->
            when (state) {
                is ConnectionState.Ready -> {
                    logRetry("discovered")
                    wasConnected = true
                    // Invoked on every Ready this listener receives while registered.
                    callback?.invoke(Success(this))
                }
                is ConnectionState.ConnectionError -> {
                    logRetry("connection error - maybe try again or report")
                    retry(state.error)
                }
                is ConnectionState.Idle -> { // do nothing
                }
                is ConnectionState.Disconnected -> {
                    logRetry("disconnected - wasConnect=$wasConnected")
                    // A disconnect after Ready is not retried; only one before any Ready counts as
                    // a failed attempt.
                    if (!wasConnected) {
                        logRetry("maybe try again")
                        retry(null)
                    }
                }
            }
        }
        // Registered before the first attempt, so no state change from that attempt is missed.
        stateCallback = connectCallback
        wrappedDevice.addStateListener(connectCallback)
        wrappedDevice.connect(1, configuration, null)
    }

    @MainThread
    override fun bond(bondCallback: (Either<Throwable, BondState>) -> Unit) = wrappedDevice.bond(bondCallback)

    override fun addStateListener(callback: (ConnectionState) -> Unit) = synchronized(listeners) {
        wrappedDevice.addStateListener(StateListenerWrapper(callback, this).also { listeners.add(it) })
    }

    override fun setCharacteristicNotify(
        uuid: UUID,
        enable: Boolean,
        timeoutMs: Long,
        maxAttempts: Int,
        notifyCharacteristics: (Either<Throwable, UUID>) -> Unit
    ) {
        var retryCounter = 0

        // Passes itself as the callback of each re-issued attempt; the caller hears only on
        // success or once retries run out.
        fun retryingCallback(result: Either<Throwable, UUID>) {
            when (result) {
                is Success -> Unit // finished
                is Failure -> {
                    retryCounter++
                    logRetry("operation failed by ${result.failure}, retry counter is $retryCounter")
                    // Same counting as connect: maxAttempts 2 allows one re-issue after the first
                    // failure.
                    if (retryCounter < maxAttempts) {
                        wrappedDevice.setCharacteristicNotify(uuid, enable, timeoutMs, 1, ::retryingCallback)
                        return
                    } else {
                        logRetry("giving up")
                    }
                }
            }
            // Reached on success, or with the last failure after giving up.
            notifyCharacteristics.invoke(result)
        }

        wrappedDevice.setCharacteristicNotify(uuid, enable, timeoutMs, 1, ::retryingCallback)
    }

    @MainThread
    override fun addCharacteristicCallback(uuid: UUID, callback: (ReadResult) -> Unit) = wrappedDevice.addCharacteristicCallback(uuid, callback)

    override fun writeCharacteristic(uuid: UUID, data: ByteArray, timeoutMs: Long, maxAttempts: Int, writtenCharacteristics: (Either<Throwable, ReadResult>) -> Unit) {
        var retryCounter = 0

        // Mirrors the notify retry chain, resending the same data array on each attempt.
        fun retryingCallback(result: Either<Throwable, ReadResult>) {
            when (result) {
                is Success -> Unit // finished
                is Failure -> {
                    retryCounter++
                    logRetry("operation failed by ${result.failure}, retry counter is $retryCounter")
                    if (retryCounter < maxAttempts) {
                        wrappedDevice.writeCharacteristic(uuid, data, timeoutMs, 1, ::retryingCallback)
                        return
                    } else {
                        logRetry("giving up")
                    }
                }
            }
            writtenCharacteristics.invoke(result)
        }

        wrappedDevice.writeCharacteristic(uuid, data, timeoutMs, 1, ::retryingCallback)
    }

    @MainThread
    @Throws(NotConnectedException::class)
    override fun disconnect() = wrappedDevice.disconnect()
}
