/*
 * Defines the flash-program request that tells the device where a chunk goes and how long it is.
 * buildBytes emits 6 bytes: the opcode, a 3-byte address and a 2-byte length, each written low
 * byte first. handleResponse validates the reply's opcode, then its result, and calls fail or
 * succeed.
 */
package starfish

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import seal.Request
import toad.PacketHandler

class FlashProgramCommand(
    private val flasherId: Long,
    override val linkedId: Long,
    /** 解析成 3 bytes */
    private val address: Int,
    /** size of data. 解析成 2 bytes */
    private val length: Int
) : PacketHandler<FirmwareUpdatePacket>() {
    override fun buildBytes(): ByteArray = ByteArrayBuilder(6).let {
        it.append(HapPacketV2.FirmwareUpdateOpc.FlashProgram.value.toByte())
        // big-endian bytes reversed, i.e. written little-endian
        it.append(ByteArray(3) { i -> (address shr ((2 - i) shl 3) and 0xff).toByte() }.reversedArray())
        // Address 0x012345 is written 45 23 01 and length 256 as 00 01. Address bits above 24 and
        // length bits above 16 are dropped.
        it.append(ByteArray(2) { i -> (length shr ((1 - i) shl 3) and 0xff).toByte() }.reversedArray())
        it.toByteArray()
    }

    /**
     * flashCoroutine reads this value as its reply wait bound.
     */
    override val timeoutMs: Int get() = 5000
    override val id: Long get() = flasherId
    override fun handleResponse(pkt: HapPacketV2): Pair<Boolean, List<Request<Any>>> {
        pkt as FirmwareUpdatePacket
        when {
            pkt.rawOpc != HapPacketV2.FirmwareUpdateOpc.FlashProgram.value -> {
                fail(Exception("Flash program inst unexpected result:${pkt.rawOpc}"))
                return true to emptyList()
            }
            pkt.rawResult != HapPacketV2.FirmwareUpdateResponseCode.Success.value -> {
                fail(Exception("Flash program inst unexpected result:${pkt.rawResult}"))
                return true to emptyList()
            }
        }
        succeed(pkt)
        return true to emptyList()
    }
}
