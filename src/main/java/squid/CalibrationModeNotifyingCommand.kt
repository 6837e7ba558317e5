/*
 * Sends a one-byte payload holding the opcode given at construction, and hands each reply, cast to
 * CalibrationModeNotifyingResponse, to onResponse before reporting true with an empty command
 * list.
 */
package squid

import com.soywiz.kmem.ByteArrayBuilder

import io.alverel.hap.protocol.v2.packet.CalibrationModeNotifyingResponse
import io.alverel.hap.protocol.v2.packet.HapPacketV2

import seal.HapCommand
import seal.ResponseHandlingCommand

class CalibrationModeNotifyingCommand(private val opcode: Byte) : ResponseHandlingCommand<CalibrationModeNotifyingResponse>() {
    override val id: Long = 1619

    override fun handleResponse(pkt: HapPacketV2) : Pair<Boolean, List<HapCommand<Any>>> {
        onResponse(pkt as CalibrationModeNotifyingResponse)
        return Pair(
            true,
            listOf()
        )
    }

    override val linkedId: Long? = 1620L

    override fun encodePayload(): ByteArray {
        // 0x1000 is only the starting capacity; the payload is still one byte long.
        val builder = ByteArrayBuilder(0x1000)

        builder.append(opcode)

        return builder.toByteArray()
    }
}
