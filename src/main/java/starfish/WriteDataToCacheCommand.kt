package starfish

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.Task

internal class WriteDataToCacheCommand(
    override val id: Long,
    override val linkedId: Long,
    private val address: Int,
    private val writeData: ByteArray
) : FirmwareUpdateCommand() {

    override val timeoutMs: Int
        get() = 10000

    override fun payload(): ByteArray {
        // Payload layout: opcode, two zero bytes, two address bytes, then the data.
        val builder = ByteArrayBuilder((writeData.size + 5))
        builder.append(HapPacketV2.FirmwareUpdateOpc.WriteDataToCache.value.toByte())
        builder.append(0.toByte())
        builder.append(0.toByte())
        // Address as 2 bytes, little-endian
        val aBytes = ByteArray(2) { i -> ((address shr ((1 - i) shl 3)) and 0xff).toByte() }
        builder.append(aBytes.reversedArray())
        builder.append(writeData)
        // Unlike the other commands, the payload is followed by its CRC32 (Task.packCommand).
        return Task.packCommand(
            builder.data
        )
    }

}

/**
 * The cache write as the single-chunk steps build it: [length] in the 2-byte field, then [chunk].
 */
@Suppress("FunctionName")
internal fun WriteDataCommand(flasherId: Long, linkedId: Long, length: Int, chunk: ByteArray) =
    WriteDataToCacheCommand(flasherId, linkedId, length, chunk)
