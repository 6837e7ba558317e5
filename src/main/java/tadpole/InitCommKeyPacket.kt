/*
 * Builds the request that starts communication-key setup for a user key id. The UTF-8 bytes of the
 * id follow an RD command-type byte and an InitCommKey opcode byte. HapInstruction.packCommand
 * packs the whole command. Lock responses are collected in a ResponseHolder, which is exposed as
 * the response sink.
 */
package tadpole

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.ilock.ILockRespPacket
import seal.HapInstruction
import seal.ResponseHolder
import seal.ResponseSink

internal class InitCommKeyPacket constructor(private val byUserKeyId: String) : LockResponseBase() {

    /**
     * The holder is created per instance, so each request has its own response slot.
     */
    private val lockResponseHolder = ResponseHolder<ILockRespPacket>()

    override fun responseSink(): ResponseSink = lockResponseHolder

    override fun marker(): ByteArray {
        val keyBytes = byUserKeyId.encodeToByteArray()
        val command = ByteArrayBuilder(keyBytes.size + 3).apply {
            append(HapPacketV2.ELockCommandType.RD.value.toByte())
            append(HapPacketV2.ELockOpc.InitCommKey.value.toByte())
            append(keyBytes)
        }
        val commandBytes = command.toByteArray()
        return HapInstruction.packCommand(commandBytes)
    }

}
