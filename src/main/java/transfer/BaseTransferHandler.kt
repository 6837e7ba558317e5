/*
 * Base handler that sends one parameter block and takes one ISO-TP reply. buildPacket puts a 0x11
 * byte in front of the parameter's payload, then the start index as three little-endian bytes and
 * the length as two little-endian bytes. The result goes to LinkedParam.packCommand. handle takes
 * only an IsoTpHapPacketV2 that one of the subclass's decoders() accepts. In that case it
 * completes with Unit and returns the follow-up params from that decoder; any other packet fails
 * the handler.
 */
package transfer

import com.soywiz.kmem.ByteArrayBuilder
import command.LinkedParam
import handler.PacketHandler
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import logging.Log
import logging.logger
import param.HapParam

abstract class BaseTransferHandler(val hapParam: HapParam<*>) : PacketHandler<Unit>() {
    /**
     * Bits above 23 are dropped: 0x012345 gives 45 23 01.
     */
    private val threeByteHeader: ByteArray by lazy {
        ByteArrayBuilder(3).append(
            hapParam.startIndex and 0xFF,
            (hapParam.startIndex shr 8) and 0xFF,
            (hapParam.startIndex shr 16) and 0xFF
        )
            .data
    }

    /**
     * Only 16 bits are kept: a length of 300 (0x012C) gives 2C 01.
     */
    private val twoByteHeader: ByteArray by lazy {
        ByteArrayBuilder(2).append(
            hapParam.length and 0xFF,
            (hapParam.length shr 8) and 0xFF
        )
            .data
    }

    final override fun handle(pkt: HapPacketV2): Pair<Boolean, List<LinkedParam<*>>> {
        Log.info(logger()) { "Will handle packet:$pkt" }
        if (pkt is IsoTpHapPacketV2) {
            // Only the first decoder that accepts the packet runs, so the order of decoders() sets
            // priority.
            val decoder = decoders().firstOrNull {
                it.accepts(pkt)
            }
            if (decoder != null) {
                return Pair(true, decoder.process(pkt).second).also {
                    complete(Unit)
                }
            } else {
                fail(IllegalArgumentException("Received unexpected iso tp packet:$pkt"))
            }
        } else {
            fail(IllegalArgumentException("Received unexpected packet:$pkt"))
        }
        // Reached only after fail, yet it still reports the packet as handled, with no follow-ups.
        return Pair(true, emptyList())
    }

    final override fun buildPacket(): ByteArray {
        val dataBytes = hapParam.payload()
        return LinkedParam.packCommand(
            ByteArrayBuilder(dataBytes.size + 6).apply {
                append(0x11)
                append(threeByteHeader)
                append(twoByteHeader)
                append(dataBytes)
            }.data
        )
    }

    final override fun toString(): String {
        return super.toString() + ": [start:${hapParam.startIndex}][len:${hapParam.length}]"
    }
}
