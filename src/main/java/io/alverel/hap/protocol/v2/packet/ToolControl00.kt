/*
 * Reads an operating time in seconds from byte 0 as 0–255, and a silent-mode flag from the first
 * bit of byte 1.
 */
package io.alverel.hap.protocol.v2.packet

import scallop.toBits

class ToolControl00()  : HapPacketV2() {

    /**
     * Unlike the other packets, eid is not a constructor parameter; it starts at 777.
     */
    override var eid: Int = SID

    val operatingTimeInSeconds: Int by lazy { dataBin[0].toInt() and 0xff }
    val silentModeEnabled: Boolean by lazy { dataBin[1].toBits()[0] }

    companion object {
        const val SID = 777
    }
}
