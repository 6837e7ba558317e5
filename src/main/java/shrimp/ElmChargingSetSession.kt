/*
 * Sends an ELM charging Set command and turns its response into a Boolean result. Both ids come
 * from the caller, the payload is the command packet's own data, and parse reports the response's
 * isSuccess flag.
 */
package shrimp

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMChargingPacket
import seal.FollowUpSession
import seal.PacketSession

class ElmChargingSetSession(
    cmdPacket: ELMChargingPacket.Set.Cmd,
    private val packetId: Long,
    private val linkedIdValue: Long
) : PacketSession<Boolean>() {
    /**
     * Held as the BatteryControl00.CmdPacket supertype; within this class only getCommandData is
     * called on it.
     */
    private val commandPacket: BatteryControl00.CmdPacket = cmdPacket
    override val id: Long
        get() = packetId
    override val linkedId: Long
        get() = linkedIdValue

    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        // Other packet types report nothing, yet parse still returns true with no follow-ups.
        if (pkt is ELMChargingPacket.Set.Rsp) {
            report(pkt.isSuccess)
        }
        return Pair(true, emptyList())
    }

    override fun buildPayload(): ByteArray {
        return commandPacket.getCommandData()
    }
}
