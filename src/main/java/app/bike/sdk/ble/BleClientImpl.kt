/*
 * Adapts a callback-based BleDevice to suspending GATT operations. Notification changes and writes
 * suspend until the device invokes its completion callback, and disconnect resumes as soon as the
 * device call returns or throws. Observing a characteristic bridges the device callbacks into a
 * channel that is kept per UUID, so repeated observe calls for one UUID share one channel and one
 * callback. Notify, observe and write log only when external logging is on, while disconnect
 * checks the log level alone.
 */
package app.bike.sdk.ble

import app.ble.model.BleDevice
import app.ble.model.ReadResult
import app.db.util.bytesToHex
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BleClientImpl(private val selectedDevice: BleDevice): BleGattSession {

    /**
     * Pairs a channel with the callback that feeds it, so the same callback instance is handed to
     * the device each time that UUID is observed.
     */
    private data class ChannelWithCallback(val channel: Channel<ReadResult>, val callback: (ReadResult) -> Unit)

    /**
     * Keyed by characteristic UUID; no code in this class removes entries.
     */
    private val channelsByUuid = mutableMapOf<UUID, ChannelWithCallback>()


    /**
     * Suspends until the device invokes the callback, which must happen exactly once, because a
     * second resume of the same continuation throws IllegalStateException.
     */
    override suspend fun setCharacteristicNotify(uuid: UUID, enable: Boolean): Either<Throwable, UUID> = suspendCoroutine { cont ->
        val message = "Changing notifications of uuid $uuid to $enable"
        val tag = BleClientImpl::class.java.simpleName
        if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue)
            MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.DEBUG, tag, message, null)
        selectedDevice.setCharacteristicNotify(uuid, enable, 5000L, 1) { cont.resume(it) }
    }

    override fun observeCharacteristic(uuid: UUID, coroutineScope: CoroutineScope): ReceiveChannel<ReadResult> {
        // On the first observation of a UUID, this creates an unbuffered channel; later calls
        // reuse it along with the coroutineScope captured the first time, and the scope they pass
        // is ignored.
        val channel = channelsByUuid.getOrPut(uuid) {
            val channel = Channel<ReadResult>()

            // Observe characteristic changes using a callback. However, we would rather like to return
            // a Channel as it offers suspending sends and receives. Therefore, we launch a coroutine
            // here that sends values incoming through the callback to the channel.
            ChannelWithCallback(channel) { readResult: ReadResult ->
                coroutineScope.launch { channel.send(readResult) }
            }
        }

        val message = "Subscribing to characteristic changes of uuid $uuid"
        val tag = BleClientImpl::class.java.simpleName
        if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue)
            MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.DEBUG, tag, message, null)
        // Registers the callback on every call, including repeat calls for a UUID that is already
        // observed.
        selectedDevice.addCharacteristicCallback(uuid, channel.callback)

        // Because the channel has no buffer, each launched send suspends until a receiver takes
        // the value, so unread values wait as pending coroutines in the captured scope.
        return channel.channel
    }

    override suspend fun writeCharacteristic(uuid: UUID, bytes: ByteArray): Either<Throwable, ReadResult> = suspendCoroutine { cont ->
        val message = "Writing to UUID: $uuid data: ${bytes.bytesToHex()}"
        val tag = BleClientImpl::class.java.simpleName
        if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue)
            MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.DEBUG, tag, message, null)
        selectedDevice.writeCharacteristic(uuid, bytes, 5000L, 1) { cont.resume(it) }
    }

    /**
     * Any exception from the device's disconnect is caught and returned as a Failure, and the
     * coroutine resumes right after that call returns.
     */
    override suspend fun disconnect(): Either<Throwable,Unit> = suspendCoroutine{ continuation ->
        val tag = BleClientImpl::class.java.simpleName
        if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue)
            MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, "Disconnecting...", null)
        val result: Either<Throwable, Unit> = try {
            selectedDevice.disconnect()
            Success(Unit)
        } catch (e: Throwable) {
            Failure(e)
        }
        continuation.resume(result)
    }
}
