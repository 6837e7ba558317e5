/*
 * Sends protobuf commands to a bike over a BLE GATT session and turns each asynchronous reply into
 * a suspending Either result. Each command method builds a BmpRequest and calls into, which queues
 * it under a lock. The queue's sender assigns the next request id, encodes the payload through
 * packetChannel.exchange and writes the result in chunks. Replies arrive through the notification
 * listener registered in init, are parsed as BmpMessage and passed to handleResponse, which
 * completes the waiting caller. The requestIdCounter is the state shared by the sending and
 * receiving sides, and Factory.create also enables notifications on the notify characteristic.
 */
package app.bike.sdk.ble.transport

import app.DispatcherProvider
import app.bike.sdk.NOTIFY_CHARACTERISTIC_UUID
import app.bike.sdk.ble.BleGattSession
import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

internal class BleClient(
    internal val transport: BleGattSession,
    private val scope: CoroutineScope,
    internal val packetChannel: BleTransport,
    internal val contextProvider: DispatcherProvider
) : BikeCommandApi, CoroutineScope {

    /**
     * Reuses the supplied scope's context, so coroutines launched from this client, such as the
     * notification reader, are cancelled together with that scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Holds the id the next sent request will get, and handleResponse treats the counter minus one
     * as the id awaiting a reply; a first request is sent with id 0, the counter becomes 1, and
     * only a reply with id 0 then matches.
     */
    private val requestIdCounter = AtomicInteger(0)
    private val requestQueue = RequestQueue { request ->
        val requestId = requestIdCounter.getAndIncrement()

        request.request
            .generatePayload(requestId)
            .toByteArray()
            .let { packetChannel.exchange(it) }
            .toList()
            // The encoded packet is written in chunks of 20 bytes
            .chunked(20, ByteListWriter(this, request))
            .toList()
    }

    override suspend fun readStaticData(): Either<Throwable, Meltavel.StaticData> =
        BmpRequest.create(1) { setReadStaticData(Meltavel.Empty.getDefaultInstance()) }.into()

    override suspend fun readLiveData(): Either<Throwable, Meltavel.LiveData> =
        BmpRequest.create(10) { setReadLiveData(Meltavel.Empty.getDefaultInstance()) }.into()

    override suspend fun resetTripDistance(): Either<Throwable, Meltavel.Empty> =
        BmpRequest.create(1) { setResetTripDistance(Meltavel.Empty.getDefaultInstance()) }.into()

    override suspend fun writeCurrentScaling(currentScaling: Int): Either<Throwable, Meltavel.Empty> =
        BmpRequest.create(1) {
            setWriteCurrentScaling(Meltavel.SetCurrentScaling.newBuilder().setCurrentScaling(currentScaling).build())
        }.into()

    override suspend fun writeSupportProfileScale(supportProfileScale: Int): Either<Throwable, Meltavel.Empty> =
        BmpRequest.create(1) {
            setWriteSupportProfileScale(
                Meltavel.SetSupportProfileScale.newBuilder().setSupportProfileScale(supportProfileScale).build()
            )
        }.into()

    override suspend fun setSupportProfile(profile: Meltavel.SupportProfile): Either<Throwable, Meltavel.Empty> =
        BmpRequest.create(1) { setWriteSupportProfile(profile) }.into()

    override suspend fun writeThrustFactor(profileValue: Int, thrustFactor: Int): Either<Throwable, Meltavel.Empty> =
        BmpRequest.create(1) {
            setWriteThrustfactor(
                Meltavel.SetThrustfactor.newBuilder()
                    .setProfileValue(profileValue)
                    .setThrustfactor(thrustFactor)
                    .build()
            )
        }.into()

    // Waits up to 5 seconds for the response; any error or timeout becomes a Failure
    suspend fun <T> BmpRequest.into(): Either<Throwable, T> = try {
        withTimeout(5000L) {
            // The continuation is resumed only through onResponse below, which is called by
            // handleResponse or by a decode failure in the init listener; otherwise the timeout
            // ends the wait.
            suspendCancellableCoroutine<Either<Throwable, T>> { continuation ->
                fun onResponse(response: Either<Throwable, BmpResponse>) {
                    continuation.resume(
                        when (response) {
                            is Failure -> Failure(response.failure)
                            is Success -> Success(
                                response.success.data as? T
                                    ?: error("Data has different type than requested.")
                            )
                        }
                    )
                }

                // Locking the queue makes the offer and the startNext call one step relative to
                // other concurrent callers of into.
                synchronized(requestQueue.queue) {
                    log(MeltavelSdkLog.LogLevel.DEBUG, "g", "Scheduling Request ${this@into}")
                    requestQueue.queue.offer(RequestInvocation(this@into, ::onResponse))
                    requestQueue.startNext()
                }
            }
        }
    } catch (failure: Throwable) {
        // A timeout becomes a Failure, but any other cancellation, such as cancellation of the
        // caller, is rethrown so that it still propagates.
        if (failure is CancellationException && failure !is TimeoutCancellationException) throw failure
        Failure(failure)
    }

    fun handleResponse(response: BmpResponse) {
        with(response) {
            // Read when the reply arrives; it is one more than the id of the most recently sent
            // request.
            val nextRequestId = requestIdCounter.get()

            when (requestId) {
                // This throw happens inside the init listener's try, so a reply without an id is
                // logged as a decode failure and fails the current request.
                null -> error("The Request ID is mandatory!")

                // Only a reply to the most recently sent request completes the current queue
                // entry; replies with any other id are just logged, leaving the waiting caller to
                // its timeout.
                nextRequestId - 1 -> with(requestQueue) {
                    popCurrent()?.onResponse?.invoke(Success(response))
                }

                else -> log(
                    MeltavelSdkLog.LogLevel.WARNING,
                    "k",
                    "Got BMP response with none waiting for it! [id: $requestId, response: $response]"
                )
            }
        }
    }

    companion object Factory {
        suspend fun create(
            transport: BleGattSession,
            scope: CoroutineScope,
            packetChannel: BleTransport,
            contextProvider: DispatcherProvider
        ): BleClient = BleClient(transport, scope, packetChannel, contextProvider)
            .also { enableNotifications(it) }

        private suspend fun enableNotifications(client: BleClient) {
            with(client) {
                // If enabling notifications fails, the failure is only logged and create still
                // returns the client, whose requests then end by timeout.
                if (transport.setCharacteristicNotify(NOTIFY_CHARACTERISTIC_UUID, true) is Success) {
                    val channel = transport.observeCharacteristic(NOTIFY_CHARACTERISTIC_UUID, client)
                    // The reader runs on the main dispatcher inside the client's own scope.
                    launch(contextProvider.mainDispatcher) { NotificationReader(channel, client).read() }
                } else {
                    log(
                        MeltavelSdkLog.LogLevel.ERROR,
                        "k",
                        "Failed to notify characteristic $NOTIFY_CHARACTERISTIC_UUID"
                    )
                }
            }
        }
    }

    init {
        packetChannel.setNotificationListener { payload ->
            try {
                // Parse errors and exceptions thrown by handleResponse are both caught below.
                val message = BmpMessage.Parser.parse(payload)
                log(MeltavelSdkLog.LogLevel.DEBUG, "k", "Decoded: $message")
                when (message) {
                    is BmpResponse -> handleResponse(message)
                    else -> log(
                        MeltavelSdkLog.LogLevel.WARNING,
                        "k",
                        "Received not supported BmpMessage, ignoring it. [$message]"
                    )
                }
            } catch (failure: Throwable) {
                log(MeltavelSdkLog.LogLevel.ERROR, "k", "Could not decode BmpMessage.", failure)
                // Failing the current entry here lets its caller return a Failure at once instead
                // of waiting out the five-second timeout.
                requestQueue.popCurrent()?.onResponse?.invoke(Failure(failure))
            }
        }
    }
}

// Errors are always forwarded to the SDK logger; other levels only when the configured level allows them
private fun log(level: MeltavelSdkLog.LogLevel, tag: String, message: String, throwable: Throwable? = null) {
    // When external logging is off, nothing is forwarded, errors included.
    if (!logExternalDefault) return
    // A message is dropped when the configured level's ordinaryValue is above the message level's
    // own value.
    if (level != MeltavelSdkLog.LogLevel.ERROR &&
        MeltavelSdkLog.logLevel.ordinaryValue > level.ordinaryValue
    ) return
    MeltavelSdkLog.logger?.log(level, tag, message, throwable)
}
