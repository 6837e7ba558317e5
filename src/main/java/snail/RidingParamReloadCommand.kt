/*
 * Asks the MCU to reload riding parameters with a one-byte payload, under a 5000 ms timeout. It
 * uses the same id pair as MCURebootCommand, so parse checks that the reply's echoed command is
 * RidingParameterReload before reporting success.
 */
package snail

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.MCUCommandRes
import seal.FollowUpSession
import seal.PacketSession

class RidingParamReloadCommand : PacketSession<MCUCommandRes>() {
    private val packetId = 0x20014L
    private val linkedIdValue = 0x20015L
    private val timeoutValue = 5000
    override val id: Long
        get() = packetId
    override val timeoutMs: Int
        get() = timeoutValue
    override val linkedId: Long?
        get() = linkedIdValue

    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        // The cast throws ClassCastException for any other packet type before the check runs.
        val responseData = pkt as MCUCommandRes
        if (responseData.responseMCUCommand == HapPacketV2.DriverMCUCommand.RidingParameterReload) {
            report(pkt)
        } else {
            // A mismatched echo is reported as an Exception that names the command received;
            // either way parse returns true with no follow-ups.
            report(
                Exception(
                    "RidingParamReloadReqInstruction ResponseMCUCommand unexpected result:" + responseData.responseMCUCommand
                )
            )
        }
        return Pair(true, emptyList())
    }

    override fun buildPayload(): ByteArray {
        val builder = ByteArrayBuilder(1)
        builder.append(HapPacketV2.DriverMCUCommand.RidingParameterReload.value)
        return builder.toByteArray()
    }
}
