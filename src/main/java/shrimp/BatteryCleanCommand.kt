/*
 * Sends the payload of the given clean packet and completes with the response's success flag.
 * Other packet types still end the exchange but leave the result pending until fail or the
 * timeout.
 */
package shrimp

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMHistoryPacket
import seal.BaseCommand
import seal.PendingCommand

/**
 * 清除历史记录.
 */
internal class BatteryCleanCommand(
    cmdPacket: ELMHistoryPacket.Clean.Cmd,
    override val id: Long,
    override val linkedId: Long
) : BaseCommand<Boolean>() {
    /**
     * Kept as the CmdPacket supertype, since only getCommandData is needed.
     */
    private val commandPacket: BatteryControl00.CmdPacket = cmdPacket

    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        if (pkt is ELMHistoryPacket.Clean.Rsp) {
            complete(pkt.isSuccess)
        }
        return true to listOf()
    }

    override fun commandData(): ByteArray = commandPacket.getCommandData()
}
