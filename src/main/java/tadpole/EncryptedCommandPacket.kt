/*
 * Wraps encrypted bytes received from the cloud as a lock command. The marker puts the Master
 * command-type byte in front of the bytes and packs the result with HapInstruction.packCommand.
 * Responses are handled by LockResponseBase.
 */
package tadpole

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.HapInstruction

/**
 * For forwarding encrypted commands received from Cloud.
 */
internal class EncryptedCommandPacket constructor(
    private val encryptedCommandFromCloud: ByteArray
) : LockResponseBase() {

    private val commandIndex = 5000
    override fun index(): Int = commandIndex

    override fun marker(): ByteArray {
        // The capacity is the payload plus one byte for the command-type byte.
        val command = ByteArrayBuilder(encryptedCommandFromCloud.size + 1).apply {
            append(HapPacketV2.ELockCommandType.Master.value.toByte())
            append(encryptedCommandFromCloud)
        }.toByteArray()
        return HapInstruction.packCommand(command)
    }

}
