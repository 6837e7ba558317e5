/*
 * Decodes relative state of health from data bytes 0-1 with width argument 16 and absolute from
 * bytes 4-7 with width 32, leaving bytes 2-3 unread.
 */
package io.alverel.hap.protocol.v2.packet

import utils.bytesToSLong

open class BatStatusInfo03 : HapPacketV2() {
    val batRelativeSOH by lz { bytesToSLong(dataBin.copyOfRange(0, 2).reversedArray(), 16, true)  }// Byte 0-1
    val batAbsoluteSOH by lz { bytesToSLong(dataBin.copyOfRange(4, 8).reversedArray(), 32, true) } // Byte 4-7
}
