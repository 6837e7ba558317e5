/*
 * Sends a one-byte payload of 0 and completes with the first packet it receives, cast to
 * Batt1Article14Info1; a packet of another type makes the cast throw ClassCastException.
 */
package shrimp

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.Batt1Article14Info1
import io.alverel.hap.protocol.v2.packet.parameter.battery.BattArticle14Info1
import seal.BaseCommand
import seal.PendingCommand

/**
 * get battery sync status.
 */
internal class BattArticle14Command1() : BaseCommand<BattArticle14Info1>() {
    /**
     * Shares this id with BattArticle14Command2; the payload byte and linkedId tell them apart.
     */
    override val id: Long = 0x418
    override val linkedId: Long = 0x419

    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        complete(pkt as Batt1Article14Info1)
        return true to listOf()
    }

    override fun commandData(): ByteArray {
        return ByteArrayBuilder(1).apply {
            append(0)
        }.toByteArray()
    }
}
