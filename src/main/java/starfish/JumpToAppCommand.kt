/*
 * Tells the device to jump to its application. The payload is the JumpToApplication opcode plus
 * three zero bytes, and the reply counts as success only if it carries that opcode and the Success
 * result code.
 */
package starfish

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import seal.Step
import toad.PayloadCommand

internal class JumpToAppCommand(
    override val id: Long,
    override val linkedId: Long
) : PayloadCommand<FirmwareUpdatePacket>() {

    override val timeoutMs: Int
        get() = 5000

    override fun process(pkt: HapPacketV2): Pair<Boolean, List<Step<Any>>> {
        // A reply that is not a FirmwareUpdatePacket makes this cast throw ClassCastException.
        pkt as FirmwareUpdatePacket
        if (pkt.rawOpc != null && pkt.rawOpc == HapPacketV2.FirmwareUpdateOpc.JumpToApplication.value &&
            pkt.rawResult != null && pkt.rawResult == HapPacketV2.FirmwareUpdateResponseCode.Success.value
        ) {
            deliver(pkt)
        } else {
            // Reached for a wrong opcode or a non-Success result alike; only the opcode goes into
            // the message.
            fail(Exception("Jump to application inst unexpected result:${pkt.rawOpc}"))
        }
        return Pair(true, listOf())
    }

    override fun payload(): ByteArray {
        val builder = ByteArrayBuilder(4)
        builder.append(HapPacketV2.FirmwareUpdateOpc.JumpToApplication.value.toByte())
        builder.append(0.toByte())
        builder.append(0.toByte())
        builder.append(0.toByte())
        return builder.toByteArray()
    }

}
