/*
 * Pairs each battery packet variant with its command code and one command and one response packet
 * instance. Both entries currently use CHARGE_CMD. Each constant's packet objects are created once
 * and shared by every use of that constant.
 */
package protocol

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.TrkBattery002
import io.alverel.hap.protocol.v2.packet.TrkExBattery003

enum class BatteryPacketType(
    internal val protocol: ProtocolCommand,
    internal val cmdPacket: HapPacketV2,
    internal val rspPacket: HapPacketV2
) {
    TRK_002(
        ProtocolCommand.CHARGE_CMD,
        TrkBattery002.CmdPacket(),
        TrkBattery002.RspPacket()
    ),
    TRK_003(
        ProtocolCommand.CHARGE_CMD,
        TrkExBattery003.CmdPacket(),
        TrkExBattery003.RspPacket()
    )
}
