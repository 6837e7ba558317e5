/*
 * Twin of BattArticle14Command1 that sends payload byte 1; the first received packet is cast to
 * BattArticle14Info2, throwing ClassCastException for any other type.
 */
package shrimp

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BattArticle14Info2
import seal.BaseCommand
import seal.PendingCommand

/**
 * 查询电池同步情况
 */
internal class BattArticle14Command2() : BaseCommand<BattArticle14Info2>() {
    override val id: Long = 0x418
    /**
     * Differs from the twin's 0x419 linkedId, while id 0x418 is shared.
     */
    override val linkedId: Long = 0x420

    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        complete(pkt as BattArticle14Info2)
        return true to listOf()
    }

    override fun commandData(): ByteArray {
        return ByteArrayBuilder(1).apply {
            append(1)
        }.toByteArray()
    }
}
