/*
 * Shared identify instruction: every subclass sends the same fixed marker, and each incoming
 * packet goes to handlePacket, which reports it finished with no replies.
 */
package swordfish

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import seal.HapInstruction
import seal.ReplyInstruction

/**
 * Payload of every identify instruction.
 */
private val MARKER = "MID".encodeToByteArray()

internal abstract class IdentifyChannelBase : HapInstruction<IdentifyPacket>() {

    final override fun marker() = MARKER

    final override fun handle(pkt: HapPacketV2): Pair<Boolean, List<ReplyInstruction<Any>>> {
        // The cast throws ClassCastException if the packet is not an IdentifyPacket.
        handlePacket(pkt as IdentifyPacket)
        return true to emptyList()
    }
}
