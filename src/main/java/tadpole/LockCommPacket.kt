/*
 * Forwards lock command data that is already encrypted. The marker puts the Comm command-type byte
 * in front of the data and packs the result with HapInstruction.packCommand. ISO-TP response
 * handling comes from LockResponseBase.
 */
package tadpole

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.HapInstruction

/**
 * For forwarding encrypted lock commands.
 */
internal class LockCommPacket constructor(
    private val encryptedLockCommandData: ByteArray
) : LockResponseBase() {

    override fun marker(): ByteArray {
        val command = ByteArrayBuilder(encryptedLockCommandData.size + 1).apply {
            append(HapPacketV2.ELockCommandType.Comm.value.toByte())
            append(encryptedLockCommandData)
        }.toByteArray()
        return HapInstruction.packCommand(command)
    }

}
