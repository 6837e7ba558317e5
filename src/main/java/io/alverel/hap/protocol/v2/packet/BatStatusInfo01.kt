/*
 * Reads voltage from data bytes 0-3 and current from bytes 4-7, reversing each slice's byte order
 * before conversion.
 */
package io.alverel.hap.protocol.v2.packet

import utils.bytesToSLong

open class BatStatusInfo01 : HapPacketV2() {

    val current by lz { bytesToSLong(dataBin.copyOfRange(4, 8).reversedArray(), 32, true) }  // Bytes 4-7
    val voltage by lz { bytesToSLong(dataBin.copyOfRange(0, 4).reversedArray(), 32, true) }  // Bytes 0-3
}
