/*
 * Builds a fixed three-byte payload and, when a reply comes in, casts it to
 * CalibrationModeEntryRSP, passes it to onResponse, and reports true with an empty command list.
 */
package squid

import com.soywiz.kmem.ByteArrayBuilder

import io.alverel.hap.protocol.v2.packet.CalibrationModeEntryRSP
import io.alverel.hap.protocol.v2.packet.HapPacketV2

import seal.HapCommand
import seal.ResponseHandlingCommand

class CalibrationModeEntryCommand : ResponseHandlingCommand<CalibrationModeEntryRSP>() {
    override val id: Long = 1617

    override fun handleResponse(pkt: HapPacketV2) : Pair<Boolean, List<HapCommand<Any>>> {
        // The cast throws ClassCastException for any other packet type, so onResponse never sees
        // it.
        onResponse(pkt as CalibrationModeEntryRSP)
        return Pair(
            true,
            listOf()
        )
    }

    override val linkedId: Long? = 1618L

    override fun encodePayload(): ByteArray {
        val builder = ByteArrayBuilder(3)

        // These three ASCII bytes, in this order, are the whole payload.
        builder.append('C'.toByte())
        builder.append('A'.toByte())
        builder.append('L'.toByte())

        return builder.toByteArray()
    }
}
