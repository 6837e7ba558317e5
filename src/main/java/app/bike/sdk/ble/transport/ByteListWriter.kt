/*
 * Sends a request's bytes to the write characteristic and reports write failures. Each call turns
 * the byte list into an array, then launches a coroutine on the client's IO dispatcher. That
 * coroutine closes the client's packet channel, writes the characteristic, logs the result and
 * passes any failure to the stored invocation.
 */
package app.bike.sdk.ble.transport

import app.bike.sdk.WRITE_CHARACTERISTIC_UUID
import app.db.util.bytesToHex
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

internal class ByteListWriter(
    private val client: BleClient,
    private val onResponse: RequestInvocation
) : (List<Byte>) -> Job {

    override fun invoke(byteList: List<Byte>): Job {
        // toByteArray makes a new array, so later changes to the caller's list do not reach the
        // write.
        val data = byteList.toByteArray()
        return client.launch(client.contextProvider.ioDispatcher) {
            // This runs before every write attempt, whatever the write then returns.
            client.packetChannel.close()
            when (val result = client.transport.writeCharacteristic(WRITE_CHARACTERISTIC_UUID, data)) {
                is Failure -> {
                    val failure = result.failure
                    val message = "Data not successfully written on $WRITE_CHARACTERISTIC_UUID [ data: ${data.bytesToHex()}]"
                    // Errors are logged whenever external logging is on, whatever the configured
                    // level is.
                    if (logExternalDefault) {
                        // If no logger is set, nothing is logged.
                        MeltavelSdkLog.logger?.log(
                            MeltavelSdkLog.LogLevel.ERROR,
                            CoroutineScope::class.java.simpleName,
                            message,
                            failure
                        )
                    }
                    // Only this failure branch calls onResponse.
                    onResponse.onResponse(Failure(failure))
                }
                is Success -> {
                    val message = "Data successfully written on $WRITE_CHARACTERISTIC_UUID [ data: ${data.bytesToHex()}]"
                    // Verbose output needs the configured level's ordinaryValue to be at or below
                    // VERBOSE's.
                    if (logExternalDefault &&
                        MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.VERBOSE.ordinaryValue
                    ) {
                        MeltavelSdkLog.logger?.log(
                            MeltavelSdkLog.LogLevel.VERBOSE,
                            CoroutineScope::class.java.simpleName,
                            message,
                            null
                        )
                    }
                }
            }
        }
    }
}
