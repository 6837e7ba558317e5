/*
 * Answers a flow-control frame with the prepared consecutive commands. It accepts only
 * flow-control packets, and process returns the whole list with false so the exchange stays open.
 */
package isotp

import instruction.HapInstruction
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import log.Loggers
import util.ByteFormat

class IsoTpSenderHandler(private val consecutiveInstructions: ArrayList<ShortCommand>) : IsoTpHandler {
    final override fun accepts(pkt: IsoTpHapPacketV2): Boolean {
        Loggers.logger.info(null) { "IsoTpSenderHandler will handle:${ByteFormat.format(pkt.rawBin)}  - ${pkt.dataBin[0]}" }
        return pkt.isIsoTpFrameFlowControl
    }

    /**
     * The when has only an else branch, so any packet passed in gets the same list; accepts does
     * all the filtering.
     */
    final override fun process(pkt: IsoTpHapPacketV2): Pair<Boolean, List<HapInstruction<Any>>> = when {
        else -> {
            Loggers.logger.info(null) { "Received IsoTp flow control. Will response consecutiveInstructions" }
            false to (consecutiveInstructions as List<HapInstruction<Any>>)
        }
    }
}
