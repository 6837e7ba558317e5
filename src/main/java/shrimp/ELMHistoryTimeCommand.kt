/*
 * Sends a history Get packet and completes only on a TimeRsp, turning it into a TimeConfig; other
 * packets end the exchange but leave the result pending until fail or the timeout.
 */
package shrimp

import blueWhale.TimeConfig
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMHistoryPacket
import seal.BaseCommand
import seal.PendingCommand

/**
 * 获取最近历史记录时间
 */
internal class ELMHistoryTimeCommand(
    cmdPacket: ELMHistoryPacket.Get.Cmd,
    override val id: Long,
    override val linkedId: Long
) : BaseCommand<TimeConfig>() {
    private val commandPacket: BatteryControl00.CmdPacket = cmdPacket

    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        if (pkt is ELMHistoryPacket.Get.TimeRsp) {
            // Carries minute precision: year, month, day, hour and min, with no seconds field.
            complete(with(pkt) { TimeConfig(year, month, day, hour, min) })
        }
        return true to listOf()
    }

    override fun commandData(): ByteArray = commandPacket.getCommandData()
}
