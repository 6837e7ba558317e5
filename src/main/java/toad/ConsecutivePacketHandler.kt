/*
 * Contract for ISO-TP handlers: accepts selects packets, and process returns completion plus
 * follow-up instructions.
 */
package toad

import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import seal.HapInstruction

interface ConsecutivePacketHandler {
    fun accepts(packet: IsoTpHapPacketV2): Boolean

    fun process(packet: IsoTpHapPacketV2): Pair<Boolean, List<HapInstruction<Any>>>
}
