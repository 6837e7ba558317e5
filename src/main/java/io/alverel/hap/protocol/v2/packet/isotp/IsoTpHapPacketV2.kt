/*
 * Classifies HAP v2 payloads by their ISO-TP control byte. For a start frame with more than 13 raw
 * bytes, it re-extracts the payload using the length that the frame declares. The flags and
 * dataLen read the dataBin that the parent's initData produced.
 */
package io.alverel.hap.protocol.v2.packet.isotp

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import context.PacketContext
import util.ByteUtils

/**
 * ISO-TP并且带有SID和EID的数据包
 */
open class IsoTpHapPacketV2 : HapPacketV2() {

    private val collectedLazy = lz { isIsoTpFrameStart && rawBin.size > 13 }
    val isCollectedIsoTpFrame: Boolean by collectedLazy

    override fun initData(rawBin: ByteArray, context: PacketContext?)  {
        super.initData(rawBin, context)
        if (this.isCollectedIsoTpFrame) {
            this.dataBin = this.getDataArray(rawBin, this.dataLen + 2)
        }
    }

    private val dataLenLazy = lz {
        if (this.isIsoTpFrameStart) {
            // A start frame carries its length under a 0x1 flag nibble, so subtracting 4096 turns
            // 0x1014 into 20.
            ByteUtils.bytesToInt(this.dataBin.copyOfRange(0, 2)) - 4096
        } else {
            this.dlc
        }
    }

    val dataLen by dataLenLazy

    /**
     * 是ISO-TP单一帧
     */
    private val singleLazy = lz { this.dataBin[0].toUByte().countLeadingZeroBits() >= 4 }
    /**
     * 是ISO-TP帧开始
     */
    private val startLazy = lz { !this.isIsoTpFrameFlowControl && !this.isIsoTpFrameConsecutive && (this.dataBin[0].toUByte() and 0x10u) == 0x10.toUByte() }
    /**
     * 是ISO-TP帧流控帧
     */
    private val flowControlLazy = lz { (this.dataBin[0].toUByte() and 0x30u) == 0x30.toUByte() }
    /**
     * 是ISO-TP帧后续数据帧
     */
    private val consecutiveLazy = lz { !this.isIsoTpFrameFlowControl && (this.dataBin[0].toUByte() and 0x20u) == 0x20.toUByte() }

    val isIsoTpFrameSingle: Boolean by singleLazy

    /**
     * Bits 0x30 together mean flow control and 0x20 alone means consecutive, so start needs 0x10
     * with neither: 0x10 is a start frame, and 0x30 is not.
     */
    val isIsoTpFrameStart: Boolean by startLazy

    val isIsoTpFrameFlowControl: Boolean by flowControlLazy

    val isIsoTpFrameConsecutive by consecutiveLazy
}
