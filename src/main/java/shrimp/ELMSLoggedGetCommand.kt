/*
 * Sends the given packet's payload and, on a matching response, completes with a LoggedInfo
 * carrying its enable and cycle counts. Other packets end the exchange but leave the result
 * pending until fail or the timeout.
 */
package shrimp

import blueWhale.BatteryConfig.LoggedInfo
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMSLoggedPacket
import seal.BaseCommand
import seal.PendingCommand

/**
 * 获取充电循环记录
 */
internal class ELMSLoggedGetCommand(
    cmdPacket: ELMSLoggedPacket.Get.Cmd,
    override val id: Long,
    override val linkedId: Long
) : BaseCommand<LoggedInfo>() {
    private val commandPacket: BatteryControl00.CmdPacket = cmdPacket

    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        if (pkt is ELMSLoggedPacket.Get.Rsp) {
            // LoggedInfo(true) is created first, then both counts are set on it.
            complete(LoggedInfo(true).apply {
                setEnableCount(pkt.getEnableCount())
                setCycleCount(pkt.getCycleCount())
            })
        }
        return true to listOf()
    }

    override fun commandData(): ByteArray = commandPacket.getCommandData()
}
