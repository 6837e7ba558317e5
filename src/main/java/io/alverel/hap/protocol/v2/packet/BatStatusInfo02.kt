/*
 * Decodes relative state of charge from data bytes 0-3 through bytesToULong and absolute state of
 * charge from bytes 4-7 through bytesToSLong, reversing each slice first.
 */
package io.alverel.hap.protocol.v2.packet

import utils.bytesToSLong
import utils.bytesToULong

open class BatStatusInfo02 : HapPacketV2() {

    val batRelativeSOC by lz { bytesToULong(dataBin.copyOfRange(0, 4).reversedArray())}  // Byte 0-3
    val batAbsoluteSOC by lz { bytesToSLong(dataBin.copyOfRange(4, 8).reversedArray(), 32, true) }  // Byte 4-7
}
