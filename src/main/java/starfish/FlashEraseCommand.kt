/*
 * Defines the flash-erase request. buildBytes lays out the erase opcode, three zero bytes, then
 * the caller's endAddr bytes. handleResponse checks the reply's opcode before its result, calls
 * fail on either mismatch and succeed otherwise, and returns true with no follow-up requests in
 * every branch.
 */
package starfish

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import seal.Request
import toad.PacketHandler

class FlashEraseCommand(
    private val flasherId: Long,
    override val linkedId: Long,
    private val endAddr: ByteArray
) : PacketHandler<FirmwareUpdatePacket>() {
    /**
     * Capacity 7 matches the 4 header bytes plus a 3-byte endAddr.
     */
    override fun buildBytes(): ByteArray = ByteArrayBuilder(7).let {
        it.append(HapPacketV2.FirmwareUpdateOpc.FlashErase.value.toByte())
        it.append(0.toByte())
        it.append(0.toByte())
        it.append(0.toByte())
        it.append(endAddr)
        it.toByteArray()
    }

    override val id: Long get() = flasherId
    override fun handleResponse(pkt: HapPacketV2): Pair<Boolean, List<Request<Any>>> {
        pkt as FirmwareUpdatePacket
        when {
            // The opcode is checked first, so a reply to another instruction reports its opcode
            // rather than its result.
            pkt.rawOpc != HapPacketV2.FirmwareUpdateOpc.FlashErase.value -> {
                fail(Exception("Flash erase inst unexpected result:${pkt.rawOpc}"))
                return true to emptyList()
            }
            pkt.rawResult != HapPacketV2.FirmwareUpdateResponseCode.Success.value -> {
                fail(Exception("Flash erase inst unexpected result:${pkt.rawResult}"))
                return true to emptyList()
            }
        }
        succeed(pkt)
        return true to emptyList()
    }
}
