/*
 * Base for firmware-update commands whose replies arrive as ISO-TP frames. Init registers an
 * ISO-TP handler, and the final process routes each incoming packet to the first handler that
 * accepts it. It then delivers either the single frame itself or the packet reassembled from
 * several frames.
 */
package starfish

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import seal.Task
import toad.Command
import toad.IsoTpHandler

internal abstract class FirmwareUpdateCommand: Command<FirmwareUpdatePacket>() {

    init {
        // Without this handler, process finds no match and fails every ISO-TP reply.
        handlers().add(IsoTpHandler(id))
    }

    final override fun process(pkt: HapPacketV2): Pair<Boolean, List<Task<Any>>> {
        if (pkt is IsoTpHapPacketV2) {
            val handler = handlers().firstOrNull { it.accepts(pkt) }
            if (handler != null) {
                val result = handler.process(pkt)
                // Delivery waits until the handler's first flag is true; until then its result is
                // just passed back.
                if (result.first && handler is IsoTpHandler) {
                    if (pkt.isIsoTpFrameSingle) {
                        deliver(pkt as FirmwareUpdatePacket)
                    } else {
                        // Multi-frame replies are taken from the handler's assembler, not from the
                        // last frame received.
                        val resultPkt = handler.instruction.assembler().assembled()
                        if (resultPkt == null) {
                            fail(Exception("Result packet is null"))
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

}
