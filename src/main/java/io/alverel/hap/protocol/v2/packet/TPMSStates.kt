/*
 * Decodes pressure from byte 1 as 0–255, battery voltage from bytes 2 and 3, and temperature from
 * byte 4.
 */
package io.alverel.hap.protocol.v2.packet

import scallop.extractBits
import scallop.readUnsigned

open class TPMSStates : HapPacketV2() {
    val pressure: Int by lazy { dataBin[1].toInt() and 0xff }
    /**
     * Bytes 2 and 3 are swapped before the unsigned read.
     */
    val battVoltage: Int by lazy { dataBin.copyOfRange(2,4).reversedArray().readUnsigned() }
    val temperature: Int by lazy { dataBin[4].extractBits(0, 8, false) }
}
