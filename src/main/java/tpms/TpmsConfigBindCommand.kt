/*
 * Reads, binds or unbinds the TPMS configuration for the front or rear position in one request and
 * response exchange. The position decides two SIDs: id gives the request SID and linkedId gives
 * the response SID that the exchange expects back. marker() builds the request body. It starts
 * with one action byte taken from configType, followed by the bytes decoded from the optional hex
 * string data. When the response arrives, handle() completes the command with that packet and
 * returns no follow-up items.
 */
package tpms

import scallop.toHex
import com.soywiz.kmem.ByteArrayBuilder
import command.LinkedParam
import seal.HapInstruction as ParamItem
import io.alverel.hap.protocol.v2.packet.FrontTPMSConfigBindInfoRequest
import io.alverel.hap.protocol.v2.packet.FrontTPMSConfigBindInfoResponse
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.RearTPMSConfigBindInfoRequest
import io.alverel.hap.protocol.v2.packet.RearTPMSConfigBindInfoResponse
import io.alverel.hap.protocol.v2.packet.TPMSConfigBindInfoResponse
import io.alverel.hbp.migrate.part.tpms.TPMSPosition
import logging.logger

class TpmsConfigBindCommand(
    private val position: TPMSPosition,
    private val configType: CommandType,
    private val data: String?
) : LinkedParam<TPMSConfigBindInfoResponse>() {
    /**
     * The cast is unchecked, so any packet other than a TPMSConfigBindInfoResponse throws
     * ClassCastException before complete runs.
     */
    override fun handle(pkt: HapPacketV2): Pair<Boolean, List<ParamItem<*>>> {
        complete(pkt as TPMSConfigBindInfoResponse)
        return true to emptyList()
    }

    override val linkedId: Long get() {
        // Every position other than Front takes the rear SIDs.
        return if (position == TPMSPosition.Front) {
            FrontTPMSConfigBindInfoResponse.SID.toLong()
        } else {
            RearTPMSConfigBindInfoResponse.SID.toLong()
        }
    }

    override val id: Long get() {
        return if (position == TPMSPosition.Front) {
            FrontTPMSConfigBindInfoRequest.SID.toLong()
        } else {
            RearTPMSConfigBindInfoRequest.SID.toLong()
        }
    }

    override fun marker(): ByteArray {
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
        // Example: Bind with data "0102" gives A5 01 02, and null data gives the marker byte
        // alone. An odd-length string loses its last character because length / 2 rounds down. A
        // non-hex pair makes toInt(16) throw.
        return ByteArrayBuilder(7)
            .apply {
                append(byte)
                if (result != null) {
                    append(result)
                }
            }
            .toByteArray().also {
                logger().debug(null) { "buildCommandData[${it.toHex()}]" }
            }
    }
}
