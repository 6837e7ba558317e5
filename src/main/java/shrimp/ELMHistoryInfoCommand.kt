/*
 * Sends a history Get packet and completes only on an InfoRsp, building a HistoryInfo from it;
 * ELMHistoryTimeCommand takes the same request type but waits for a TimeRsp instead. Other packets
 * leave the result pending.
 */
package shrimp

import blueWhale.HistoryInfo
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMHistoryPacket
import seal.BaseCommand
import seal.PendingCommand

/**
 * 获取最近历史记录
 */
internal class ELMHistoryInfoCommand(
    cmdPacket: ELMHistoryPacket.Get.Cmd,
    override val id: Long,
    override val linkedId: Long
) : BaseCommand<HistoryInfo>() {
    private val commandPacket: BatteryControl00.CmdPacket = cmdPacket

    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        if (pkt is ELMHistoryPacket.Get.InfoRsp) {
            complete(with(pkt) {
                // Arguments are positional, so their order must match the HistoryInfo constructor.
                HistoryInfo(eventType, extendedMode, longTermMode, stateOfCharge, stateOfHealth)
            })
        }
        return true to listOf()
    }

    override fun commandData(): ByteArray = commandPacket.getCommandData()
}
