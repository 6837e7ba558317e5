/*
 * Sends a fixed six-byte command that carries one caller code, and reports the BikeControl00 that
 * answers it, under id 0x30C linked to 0x300.
 */
package snail

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.BikeControl00
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.FollowUpSession
import seal.PacketSession

class ConstantPayloadCommand(private val code: Int) : PacketSession<BikeControl00>() {
    private val packetId = 0x30CL
    private val linkedIdValue = 0x300L
    override val id: Long
        get() = packetId
    override val linkedId: Long?
        get() = linkedIdValue
    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        // Casts unconditionally, so any other packet type raises ClassCastException.
        report(pkt as BikeControl00)
        return Pair(true, emptyList())
    }

    override fun buildPayload(): ByteArray {
        // 定义固定字符常量
        val CODE_PREFIX = 0x41.toByte()  //A
        val CODE_MID = 0x53.toByte()     //S
        val CODE_SUFFIX = 0x54.toByte()  //T

        // Only the low 8 bits of code survive toByte, so 0x1FF is sent as 0xFF.
        val dynamicParam1 = code.toByte()
        val dynamicParam2 = 0xFF.toByte()

        // 第三个参数固定为0xFF
        val fixedParam = 0xFF.toByte()

        // Bytes in order: the three constant characters, the code byte, then two 0xFF bytes.
        val builder = ByteArrayBuilder(6)
        builder.append(CODE_PREFIX)
        builder.append(CODE_MID)
        builder.append(CODE_SUFFIX)
        builder.append(dynamicParam1)
        builder.append(dynamicParam2)
        builder.append(fixedParam)
        return builder.toByteArray()
    }
}
