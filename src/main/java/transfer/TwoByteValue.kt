/*
 * Supplies the source's parameter length as two bytes, low byte first, and drops higher bits:
 * 0x0102 gives 02 01.
 */
package transfer

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.parameter.ReadParamRespPacket

internal class TwoByteValue(private val source: ReadParamSource<ReadParamRespPacket>) : () -> ByteArray {
    override fun invoke(): ByteArray {
        val value = source.paramLength()
        val bytes = ByteArrayBuilder(2).append(
            value and 0xFF,
            (value shr 8) and 0xFF
        )
        return bytes.data
    }
}
