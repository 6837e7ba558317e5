/*
 * Sends the MCU reboot command as a one-byte payload and reports the MCUCommandRes reply, with a
 * 5000 ms timeout. It uses the same id pair as RidingParamReloadCommand; only the payload byte
 * tells the two apart.
 */
package snail

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.MCUCommandRes
import seal.FollowUpSession
import seal.PacketSession

class MCURebootCommand : PacketSession<MCUCommandRes>() {
    private val packetId = 0x20014L
    private val linkedIdValue = 0x20015L
    private val timeoutValue = 5000
    override val id: Long
        get() = packetId
    override val linkedId: Long?
        get() = linkedIdValue
    override val timeoutMs: Int
        get() = timeoutValue

    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        // Unlike RidingParamReloadCommand, this does not check responseMCUCommand before
        // reporting.
        report(pkt as MCUCommandRes)
        return true to emptyList()
    }

    override fun buildPayload(): ByteArray {
        val builder = ByteArrayBuilder(1).apply {
            append(HapPacketV2.DriverMCUCommand.MCUReboot.value)
        }
        return builder.toByteArray()
    }
}
