package f

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.FollowUpSession
import seal.PacketSession

/**
 * A battery request whose packet carries [payload] as is; the answer at [linkedId] is the result.
 * Without a linkedId the send itself completes it.
 */
internal class BatteryPacketRequest<Response : Any>(
    override val id: Long,
    override val linkedId: Long?,
    private val payload: ByteArray = ByteArray(0)
) : PacketSession<Response>() {
    override fun buildPayload(): ByteArray = payload

    @Suppress("UNCHECKED_CAST")
    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        report(pkt as Response)
        return true to emptyList()
    }
}
