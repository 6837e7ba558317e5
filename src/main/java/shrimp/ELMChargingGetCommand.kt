/*
 * Requests charging settings with the given packet's payload and completes with a ChargingInfo
 * filled from a matching response. Other packets end the exchange without settling the result,
 * which then waits for fail or the timeout.
 */
package shrimp

import blueWhale.BatteryConfig.ChargingInfo
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMChargingPacket
import seal.BaseCommand
import seal.PendingCommand

/**
 * 获取充电模式配置
 */
internal class ELMChargingGetCommand(
    cmdPacket: ELMChargingPacket.Get.Cmd,
    override val id: Long,
    override val linkedId: Long
) : BaseCommand<ChargingInfo>() {
    private val commandPacket: BatteryControl00.CmdPacket = cmdPacket

    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        if (pkt is ELMChargingPacket.Get.Rsp) {
            // Fields copy one to one even where names differ: extenderUpper feeds setUpperValue
            // and extenderLower feeds setLowerValue.
            complete(
                ChargingInfo(true).apply {
                    setExtendedMode(pkt.extendedMode)
                    setLongTermMode(pkt.longTermMode)
                    setUpperValue(pkt.extenderUpper)
                    setLowerValue(pkt.extenderLower)
                    setTermValue(pkt.termValue)
                })
        }
        return true to listOf()
    }

    override fun commandData(): ByteArray = commandPacket.getCommandData()
}
