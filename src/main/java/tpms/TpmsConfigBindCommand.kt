package tpms

import codec.toHex
import com.soywiz.kmem.ByteArrayBuilder
import command.LinkedParam
import command.ParamItem
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.TPMSConfigBindInfoResponse
import io.alverel.hbp.migrate.part.tpms.TPMSPosition
import logging.logger

class TpmsConfigBindCommand(
    private val position: TPMSPosition,
    private val configType: CommandType,
    private val data: String?
) : LinkedParam<TPMSConfigBindInfoResponse>() {
    override fun handle(pkt: HapPacketV2): Pair<Boolean, List<ParamItem<*>>> {
        // Throws ClassCastException if any other packet type arrives.
        handleResponse(pkt as TPMSConfigBindInfoResponse)
        return true to emptyList()
    }

    /**
     * Front uses 0x661; every other position uses 0x671.
     */
    override fun getLinkedId(): Long {
        return if (position == TPMSPosition.Front) {
            0x661
        } else {
            0x671
        }
    }

    /**
     * Front uses 0x660; every other position uses 0x670.
     */
    override fun getId(): Long {
        return if (position == TPMSPosition.Front) {
            0x660
        } else {
            0x670
        }
    }

    override fun buildPacket(): ByteArray {
        val byte = when (configType) {
            CommandType.Read -> 0xCC.toByte()
            CommandType.Bind -> 0xA5.toByte()
            CommandType.Unbind -> 0x5A.toByte()
        }
        // Hex string decoded two characters per byte
        val result = data?.let { hex ->
            ByteArray(hex.length / 2) { index ->
                hex.substring(index * 2, index * 2 + 2).toInt(16).toByte()
            }
        }
        // Command byte first, then any data bytes; an odd trailing hex character is dropped, so
        // "0A1" adds only 0x0A.
        return ByteArrayBuilder(7)
            .append(byte)
            .let {
                if (result != null) {
                    it.append(result)
                } else {
                    it
                }
            }
            .data.also {
                logger().send(null) { "buildCommandData[${it.toHex()}]" }
            }
    }
}
