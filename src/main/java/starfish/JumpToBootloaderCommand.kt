package starfish

import com.soywiz.kmem.ByteArrayBuilder

import io.alverel.hap.protocol.v2.packet.HapPacketV2

import toad.OutgoingCommand

class JumpToBootloaderCommand(override val id: Long) : OutgoingCommand<Unit>() {
    override fun encodePayload() : ByteArray {
        val builder = ByteArrayBuilder(4)

        // Four bytes in all: the JumpToBootloader opcode followed by ASCII "BLE".
        builder.append(HapPacketV2.FirmwareUpdateOpc.JumpToBootloader.value.toByte())
        builder.append('B'.toByte())
        builder.append('L'.toByte())
        builder.append('E'.toByte())

        return builder.toByteArray()
    }

    /**
     * This command declares no linked id.
     */
    override fun getLinkedId(): Long? = null
}
