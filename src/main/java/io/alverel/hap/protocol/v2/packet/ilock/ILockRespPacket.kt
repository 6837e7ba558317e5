/*
 * Parses an ILock response from an ISO-TP packet, reading type, opcode and result at offsets set
 * by the frame kind. A single frame holds the type at byte 1, the opcode at byte 2 and the result
 * from byte 3 on. A start frame shifts each one byte later, and its result is the single byte at
 * 4. The enum properties map these raw ints through valueOf, and all are null when rawCommandType
 * is null.
 */
package io.alverel.hap.protocol.v2.packet.ilock

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import util.ByteUtils

open class ILockRespPacket(override var eid: Int = EID) : IsoTpHapPacketV2() {

    companion object {
        const val EID = 405509
    }

    /**
     * Single frames drop byte 0, while collected frames drop 5 leading and 4 trailing bytes. The
     * result is null without a command type.
     */
    val commandDataBin: ByteArray? by lz {
        rawCommandType?.let {
            if (isIsoTpFrameSingle) {
                return@lz dataBin.copyOfRange(1, dataBin.size)
            } else if (isCollectedIsoTpFrame) {
                return@lz dataBin.copyOfRange(5, dataBin.size - 4)
            }
        }
        null
    }

    val rawCommandType: Int? by lz {
        if (isIsoTpFrameSingle)
            return@lz ByteUtils.extractBits(dataBin[1], 0, 8, false)
        else if (isIsoTpFrameStart)
            return@lz ByteUtils.extractBits(dataBin[2], 0, 8, false)
        null
    }

    val commandType: HapPacketV2.ELockCommandType? by lz {
        rawCommandType?.let { HapPacketV2.ELockCommandType.valueOf(it) }
    }

    val rawCommandOpc: Int? by lz {
        rawCommandType?.let {
            if (isIsoTpFrameSingle)
                return@lz ByteUtils.extractBits(dataBin[2], 0, 8, false)
            else if (isIsoTpFrameStart)
                return@lz ByteUtils.extractBits(dataBin[3], 0, 8, false)
        }
        null
    }

    /**
     * A single frame of exactly three bytes has no result bytes, so the result is null.
     */
    val rawResult: Int? by lz {
        rawCommandType?.let {
            if (isIsoTpFrameSingle) {
                if (dataBin.size != 3)
                    return@lz ByteUtils.toInt(dataBin.copyOfRange(3, dataBin.size))
            } else if (isIsoTpFrameStart)
                return@lz ByteUtils.extractBits(dataBin[4], 0, 8, false)
        }
        null
    }

    val resultCode: HapPacketV2.ElockResultCode? by lz {
        rawResult?.let { HapPacketV2.ElockResultCode.valueOf(it) }
    }

    val commandOpc: HapPacketV2.ELockOpc? by lz {
        rawCommandOpc?.let { HapPacketV2.ELockOpc.valueOf(it) }
    }
}
