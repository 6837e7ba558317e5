/*
 * Reads the opcode and result bytes of a firmware-update ISO-TP packet, whose offsets depend on
 * the frame kind: a single frame holds them at 1 and 2, a start frame at 2 and 3. Any other frame
 * kind gives null for both. Each value is built in an lz delegate and exposed through a public
 * getter, and responseCode is derived from the result byte.
 */
package io.alverel.hap.protocol.v2.packet.firmwareUpdate

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2

abstract class FirmwareUpdatePacket(override var eid: Int) : IsoTpHapPacketV2() {
    private val cachedRawOpc by lz {
        // Masking with 0xff turns the signed byte into 0..255, so a byte 0xF0 reads as 240, not
        // -16.
        if (isIsoTpFrameSingle) dataBin[1].toInt() and 0xff
        else if (isIsoTpFrameStart) dataBin[2].toInt() and 0xff
        else null
    }

    val rawOpc: Int? get() = cachedRawOpc

    private val cachedRawResult by lz {
        if (isIsoTpFrameSingle) dataBin[2].toInt() and 0xff
        else if (isIsoTpFrameStart) dataBin[3].toInt() and 0xff
        else null
    }

    val rawResult: Int? get() = cachedRawResult

    private val cachedResponseCode by lz {
        // A null rawResult yields null here without calling valueOf.
        rawResult?.let { HapPacketV2.FirmwareUpdateResponseCode.valueOf(it) }
    }

    val responseCode: HapPacketV2.FirmwareUpdateResponseCode? get() = cachedResponseCode
}
