/*
 * Requests battery info with a one-byte payload of 1 under the fixed id 0x30A. The caller's infoId
 * becomes the linked id and also picks how the reply is cast.
 */
package snail

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.Batt1Info
import io.alverel.hap.protocol.v2.packet.Batt2Info
import io.alverel.hap.protocol.v2.packet.BattInfo
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.FollowUpSession
import seal.PacketSession

class BattInfoRequest(private var infoId: Long) : PacketSession<BattInfo>() {
    private val packetId = 0x30AL
    override val id: Long
        get() = packetId
    override val linkedId: Long?
        get() = infoId

    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        // 0x40A maps to Batt1Info and 0x45A to Batt2Info. Any other infoId reports nothing but
        // still returns true, and a reply of the wrong type raises ClassCastException.
        when (infoId) {
            0x40A.toLong() -> report(pkt as Batt1Info)
            0x45A.toLong() -> report(pkt as Batt2Info)
        }
        return Pair(true, emptyList())
    }

    override fun buildPayload(): ByteArray {
        val builder = ByteArrayBuilder(1)
        builder.append(1.toByte())
        return builder.toByteArray()
    }
}
