/*
 * Routes incoming ISO-TP frames for one read. A start frame begins assembly in the owned
 * ReceiveInstruction and returns that instruction to be sent back. Consecutive frames feed the
 * assembler until it reports completion. A single frame finishes at once.
 */
package isotp

import instruction.HapInstruction
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import log.Loggers

class IsoTpReceiverHandler(instructionId: Long) : IsoTpHandler {
    val instruction: ReceiveInstruction = ReceiveInstruction(instructionId)
    final override fun accepts(pkt: IsoTpHapPacketV2): Boolean =
        pkt.isIsoTpFrameStart || pkt.isIsoTpFrameConsecutive || pkt.isIsoTpFrameSingle

    final override fun process(pkt: IsoTpHapPacketV2): Pair<Boolean, List<HapInstruction<Any>>> = when {
        pkt.isIsoTpFrameStart -> {
            Loggers.logger.info(null) { "Received IsoTp FrameStart. Will response flow control instruction." }
            instruction.assembler().start(pkt)
            // False keeps the exchange open, and the instruction is returned as the response list.
            false to listOf(instruction as HapInstruction<Any>)
        }

        pkt.isIsoTpFrameConsecutive -> {
            val finished = instruction.assembler().accept(pkt)
            Loggers.logger.info(null) { "Received IsoTp FrameConsecutive. Will collect with finished($finished) ." }
            if (finished) Loggers.logger.info(null) { "Collect IsoTp FrameConsecutive finished" }
            finished to emptyList()
        }

        pkt.isIsoTpFrameSingle -> {
            Loggers.logger.info(null) { "Received IsoTp Single. Will finish." }
            // A single frame holds the whole reply, so nothing is assembled here; the packet
            // itself is the result.
            true to emptyList()
        }

        else -> true to emptyList()
    }
}
