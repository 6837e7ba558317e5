/*
 * Sends lock commands on channel 0x63004, linked to 0x63005, and turns the ISO-TP frames that come
 * back into one ILockRespPacket for handlePacket. Each incoming packet goes to the first
 * registered handler that accepts it. When a ConsecutiveReceiver reports that it is finished, a
 * single-frame packet is delivered as it is. A multi-frame reply is taken from the assembler of
 * the receiver's instruction instead. Unexpected packets and a missing assembled result go to
 * reportError and return true with no follow-ups.
 */
package tadpole

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.ilock.ILockRespPacket
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import logging.Log
import logging.logTag
import seal.HapInstruction
import toad.ConsecutiveReceiver
import toad.IsoTpStartCommand

/**
 * Base for lock commands whose responses arrive as ISO-TP frames.
 * Single frame responses are delivered directly, multi-frame responses once they are reassembled.
 */
abstract class LockResponseBase : IsoTpStartCommand<ILockRespPacket>() {

    init {
        // The receiver is registered at construction, so it exists for this channel before any
        // response arrives.
        handlers().add(ConsecutiveReceiver(0x63004L))
    }

    final override val id: Long
        get() = 0x63004L

    final override val linkedId: Long
        get() = 0x63005L

    final override fun handle(pkt: HapPacketV2): Pair<Boolean, List<HapInstruction<Any>>> {
        Log.debug(logTag()) { "Will handle packet:$pkt" }

        if (pkt !is IsoTpHapPacketV2) {
            reportError(IllegalArgumentException("Received unexpected packet:$pkt"))
            return true to emptyList()
        }

        val handler = handlers().firstOrNull { it.accepts(pkt) }
        if (handler == null) {
            reportError(IllegalArgumentException("Received unexpected iso tp packet:$pkt"))
            return true to emptyList()
        }

        //Handle
        val (finished, pkts) = handler.process(pkt)

        //Result packet
        if (finished && handler is ConsecutiveReceiver) {
            if (pkt.isIsoTpFrameSingle) {
                //Received packet is complete
                handlePacket(pkt as ILockRespPacket)
            } else {
                //Multi-frame response: deliver the reassembled packet
                val resultPacket = handler.instruction.assembler().assembled()
                if (resultPacket != null) {
                    handlePacket(resultPacket as ILockRespPacket)
                } else {
                    reportError(Exception("Result packet is null"))
                    return true to emptyList()
                }
            }

        }
        // The handler decides completion; pkts are the follow-up instructions it produced.
        return finished to pkts
    }

}
