/*
 * Sends a four-byte firmware-update request whose id and linkedId the caller supplies, then checks
 * the reply: a matching FirmwareUpdatePacket is delivered and anything else fails the command with
 * an exception.
 */
package starfish

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import seal.Step
import toad.PayloadCommand

internal class JumpToBootloaderCommand(
    override val id: Long,
    override val linkedId: Long
) : PayloadCommand<FirmwareUpdatePacket>() {

    override fun process(pkt: HapPacketV2): Pair<Boolean, List<Step<Any>>> {
        pkt as FirmwareUpdatePacket
        // Both fields must be non-null and equal the expected values; for example, a
        // JumpToBootloader opcode with a null or non-Success result goes to fail.
        if (pkt.rawOpc != null && pkt.rawOpc == HapPacketV2.FirmwareUpdateOpc.JumpToBootloader.value &&
            pkt.rawResult != null && pkt.rawResult == HapPacketV2.FirmwareUpdateResponseCode.Success.value
        ) {
            deliver(pkt)
        } else {
            fail(Exception("Jump to bootloader inst unexpected result:${pkt.rawOpc}"))
        }
        // Returns true after deliver and after fail alike, with no further steps.
        return Pair(true, listOf())
    }

    override fun payload(): ByteArray {
        val builder = ByteArrayBuilder(4)
        // The opcode byte is followed by three zero bytes, giving four bytes in total.
        builder.append(HapPacketV2.FirmwareUpdateOpc.JumpToBootloader.value.toByte())
        builder.append(0.toByte())
        builder.append(0.toByte())
        builder.append(0.toByte())
        return builder.toByteArray()
    }

}
