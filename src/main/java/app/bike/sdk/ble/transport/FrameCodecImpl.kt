/*
 * Frames messages for a link of 20-byte packets. exchange joins all packets of one payload into
 * one array. The first packet holds a header byte, a two-byte length and 17 data bytes. Each later
 * packet holds a sequence byte and 19 bytes, and the last one is flagged with 0x80 and
 * zero-padded. onNotificationPart reassembles parts by sequence number until the announced length
 * is reached, then passes the message to the listener.
 */
package app.bike.sdk.ble.transport

import app.db.util.bytesToInt
import app.db.util.concatBytes
import app.db.util.intToBytes
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import java.nio.ByteOrder
import java.util.SortedMap
import kotlin.math.ceil

/**
 * Splits outgoing messages into packets of at most 20 bytes and collects incoming packets into complete messages.
 */
internal class FrameCodecImpl : BleTransport {

    private var onMessageComplete: ((ByteArray) -> Unit)? = null
    private var expectedLength: Int? = null
    private var collectedMsgParts: SortedMap<Int, List<Byte>> = sortedMapOf()

    override fun exchange(payload: ByteArray): ByteArray {
        // Example: 40 bytes gives ceil(23 / 19.0) + 1 = 3 packets, carrying 17, 19 and 4 data
        // bytes.
        val packetsNeeded =
            ceil((payload.size - 17) / 19.0).toInt() + 1

        check(!(payload.size > 17 && packetsNeeded > 15)) { "This protocol can send max 15 packages" }

        // A payload of 17 bytes or fewer fits in one packet, so its header byte carries the 0x80
        // last flag.
        if (payload.size <= 17) {
            return byteArrayOf((0x80).toByte()) +
                intToBytes(payload.size, 2) +
                payload.take(17) +
                ByteArray(17 - payload.size)
        }

        var result = byteArrayOf(0x0) +
            intToBytes(payload.size, 2) +
            payload.take(17)

        val remaining = payload.drop(17)
        remaining.chunked(19).forEachIndexed { index, bytes ->
            // The last packet is flagged with 0x80 and padded to full size
            result = if (index == (remaining.size - 1) / 19) {
                concatBytes(result, byteArrayOf(((index + 1) or 0x80).toByte()) + bytes + ByteArray(19 - bytes.size))
            } else {
                concatBytes(result, byteArrayOf((index + 1).toByte()) + bytes)
            }
        }

        return result
    }

    override fun onNotificationPart(part: ByteArray) {
        if (part.isEmpty() || part.size > 20) {
            val tag = FrameCodecImpl::class.java.simpleName
            if (logExternalDefault &&
                MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.WARNING.ordinaryValue
            ) {
                MeltavelSdkLog.logger?.log(
                    MeltavelSdkLog.LogLevel.WARNING,
                    tag,
                    "onNotificationPart: Data size must be 20",
                    null
                )
            }
            return
        }
        synchronized(collectedMsgParts) {
            @Suppress("MagicNumber")
            val index: Int
            val payload: List<Byte>
            when {
                FrameHeader.isFirstPacket(part) -> {
                    // Bytes 1 and 2 hold the whole message length, read little-endian, and the
                    // remaining 17 bytes are data.
                    val length = byteArrayOf(part[1], part[2]).bytesToInt(ByteOrder.LITTLE_ENDIAN)
                    expectedLength = length
                    index = 0
                    payload = part.drop(3)
                }
                else -> {
                    index = FrameHeader.getSequenceNumber(part)
                    payload = part.drop(1)
                }
            }
            // Parts are keyed by sequence number, so they join in order even if they arrive out of
            // order. A repeated part replaces the earlier one.
            collectedMsgParts[index] = payload

            val fullData = collectedMsgParts.values.flatten()
            // Taking only the announced length drops the zero padding of the last packet.
            expectedLength?.takeIf { fullData.size >= it }?.let {
                onMessageComplete?.invoke(fullData.take(it).toByteArray())
                collectedMsgParts.clear()
            }
        }
    }

    override fun close() {
        // Drops the parts collected so far; the writer calls this before each request.
        synchronized(collectedMsgParts) {
            collectedMsgParts.clear()
        }
    }

    override fun setNotificationListener(listener: (ByteArray) -> Unit) {
        onMessageComplete = listener
    }
}
