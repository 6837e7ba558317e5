/*
 * Reads a parameter response from a collected ISO-TP start frame. For any other frame, the
 * address, parameter bytes and paramData are null.
 */
package io.alverel.hap.protocol.v2.packet.parameter

import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import param.ParamData

open class ReadParamRespPacket : IsoTpHapPacketV2() {

    private val addrLazy = lz {
        // The address is three bytes, low byte first, from offset 4: bytes 0x10, 0x20, 0x03 give
        // 0x032010.
        if (this.isCollectedIsoTpFrame) {
            ((this.dataBin[4].toUByte().toUInt()) or (this.dataBin[5].toUByte().toUInt() shl 8) or (this.dataBin[6].toUByte().toUInt() shl 16)).toInt()
        } else {
            null
        }
    }
    private val addr: Int? by addrLazy

    @Suppress("unused")
    private val lenLazy = lazy {
        if (this.isCollectedIsoTpFrame) {
            ((this.dataBin[7].toUByte().toUInt()) or (this.dataBin[8].toUByte().toUInt() shl 8)).toInt()
        } else {
            null
        }
    }

    /**
     * The parameter bytes run from offset 9 up to four bytes before the end of the payload.
     */
    private val paramBinLazy = lz { if (this.isCollectedIsoTpFrame) this.dataBin.copyOfRange(9, this.dataBin.size - 4) else null }
    private val paramBin: ByteArray? by paramBinLazy

    private val paramDataLazy = lz {
        // addr!! holds because addr and paramBin share the same collected-frame condition.
        paramBin?.let { ParamData(it, addr!!) }
    }
    val paramData: ParamData? by paramDataLazy
}
