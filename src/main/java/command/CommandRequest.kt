package command

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.TrkBattery002
import io.alverel.hap.protocol.v2.packet.TrkExBattery003
import protocol.BatteryPacketType
import seal.FollowUpSession
import seal.PacketSession

/**
 * Sends a Trek battery the [type]'s command packet and answers with the relative state of charge
 * that its response packet carries. How the type's protocol command lies in the payload is not
 * known, so this request cannot be made (refused before it reaches the drive's transport) and
 * fails with that reason.
 */
class CommandRequest(private val type: BatteryPacketType) : PacketSession<Int>() {
    init {
        throw UnsupportedOperationException("The payload layout of the ${type.name} command (${type.protocol}) is not known.")
    }

    override val id: Long
        get() = type.cmdPacket.eid.toLong()

    override val linkedId: Long?
        get() = type.rspPacket.eid.toLong()

    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        when (pkt) {
            is TrkExBattery003.RspPacket -> report(pkt.relativeStateOfCharge)
            is TrkBattery002.RspPacket -> report(pkt.relativeStateOfCharge)
            else -> report(Exception("Unexpected response to ${type.name}: $pkt"))
        }
        return true to emptyList()
    }

    override fun buildPayload(): ByteArray = throw UnsupportedOperationException()
}
