/*
 * Drains read results from a channel and forwards their bytes to the client's packet channel. read
 * suspends and loops until the channel closes. For each result it takes the payload's array and
 * logs it at debug level when that level is enabled. It then hands each non-null array to
 * onNotificationPart in arrival order.
 */
package app.bike.sdk.ble.transport

import app.bike.sdk.NOTIFY_CHARACTERISTIC_UUID
import app.db.util.bytesToHex
import app.ble.model.ReadResult
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

internal class NotificationReader(
    private val channel: ReceiveChannel<ReadResult>,
    private val client: BleClient
) {

    suspend fun read() {
        for (readResult in channel) {
            // This is null when the payload or its buffer is null. A zero-length array is not
            // null, so it goes to the else branch.
            when (val readResultData = readResult.payload?.buffer?.array()) {
                null -> {
                    val message = "Obtained empty byte array from $NOTIFY_CHARACTERISTIC_UUID"
                    // Both debug messages need the level's ordinaryValue at or below DEBUG's, and
                    // a logger must be set.
                    if (logExternalDefault &&
                        MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue
                    ) {
                        MeltavelSdkLog.logger?.log(
                            MeltavelSdkLog.LogLevel.DEBUG,
                            CoroutineScope::class.java.simpleName,
                            message,
                            null
                        )
                    }
                }
                else -> {
                    val message = "Got data from $NOTIFY_CHARACTERISTIC_UUID [ data: ${readResultData.bytesToHex()}]"
                    if (logExternalDefault &&
                        MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue
                    ) {
                        MeltavelSdkLog.logger?.log(
                            MeltavelSdkLog.LogLevel.DEBUG,
                            ByteArray::class.java.simpleName,
                            message,
                            null
                        )
                    }
                    // The loop waits for this call to finish before it takes the next result.
                    client.packetChannel.onNotificationPart(readResultData)
                }
            }
        }
    }
}
