/*
 * Asks the device to verify flashed memory up to an end address, using a seven-byte payload. It
 * accepts the reply only when the reply echoes the FlashVerify opcode with a Success result.
 */
package starfish

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import seal.Step
import toad.PayloadCommand

internal class FlashVerifyCommand(
    override val id: Long,
    override val linkedId: Long,
    private val endAddress: Long
) : PayloadCommand<FirmwareUpdatePacket>() {

    override val timeoutMs: Int
        get() = 5000

    override fun process(pkt: HapPacketV2): Pair<Boolean, List<Step<Any>>> {
        // This cast throws ClassCastException on any other packet type.
        pkt as FirmwareUpdatePacket
        if (pkt.rawOpc != null && pkt.rawOpc == HapPacketV2.FirmwareUpdateOpc.FlashVerify.value &&
            pkt.rawResult != null && pkt.rawResult == HapPacketV2.FirmwareUpdateResponseCode.Success.value
        ) {
            deliver(pkt)
        } else {
            fail(Exception("Flash verify inst unexpected result:${pkt.rawOpc}"))
        }
        // Both outcomes return true with no follow-up steps.
        return Pair(true, listOf())
    }

    override fun payload(): ByteArray {
        val builder = ByteArrayBuilder(7)
        builder.append(HapPacketV2.FirmwareUpdateOpc.FlashVerify.value.toByte())
        builder.append(0.toByte())
        builder.append(0.toByte())
        builder.append(0.toByte())
        // The last address (endAddress minus 1) is sent: 0x012345 becomes 0x012344, built
        // MSB-first as 01 23 44, then reversed to 44 23 01. Bits above the low 24 are dropped.
        val ul = endAddress - 1
        // Last address as 3 bytes, little-endian
        val bytes = ByteArray(3) { i -> ((ul shr ((2 - i) shl 3)) and 0xffL).toByte() }
        builder.append(bytes.reversedArray())
        return builder.toByteArray()
    }

}
