/*
 * Reads MCU information: the request is the single MCUInfoRead opcode byte. The reply may span
 * several ISO-TP frames, so it goes through the ISO-TP handler registered in init before being
 * delivered as a FirmwareUpdatePacket. Its process follows the FirmwareUpdateCommand base but
 * fails a missing reassembled packet with NullPointerException.
 */
package starfish

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import seal.Step
import toad.IsoTpHandler
import toad.PayloadCommand

internal class McuInfoReadCommand(
    override val id: Long,
    override val linkedId: Long
) : PayloadCommand<FirmwareUpdatePacket>() {

    init {
        // Process only handles packets that some registered handler accepts, so this entry is
        // required.
        handlers().add(IsoTpHandler(id))
    }

    override fun process(pkt: HapPacketV2): Pair<Boolean, List<Step<Any>>> {
        if (pkt is IsoTpHapPacketV2) {
            val handler = handlers().firstOrNull { it.accepts(pkt) }
            if (handler != null) {
                val result = handler.process(pkt)
                if (result.first && handler is IsoTpHandler) {
                    // A single-frame reply is itself the whole response, so it is cast and
                    // delivered directly.
                    if (pkt.isIsoTpFrameSingle) {
                        deliver(pkt as FirmwareUpdatePacket)
                    } else {
                        val resultPkt = handler.instruction.assembler().assembled()
                        if (resultPkt == null) {
                            fail(NullPointerException("Result packet is null"))
                            // The command is failed yet still reported as finished, with no
                            // follow-up steps.
                            return Pair(true, listOf())
                        }
                        deliver(resultPkt as FirmwareUpdatePacket)
                    }
                }
                return result
            } else {
                fail(IllegalArgumentException("Received unexpected iso tp packet:$pkt"))
            }
        } else {
            fail(IllegalArgumentException("Received unexpected packet:$pkt"))
        }
        return Pair(true, listOf())
    }

    override fun payload(): ByteArray {
        val builder = ByteArrayBuilder(1)
        builder.append(HapPacketV2.FirmwareUpdateOpc.MCUInfoRead.value.toByte())
        return builder.toByteArray()
    }

}
