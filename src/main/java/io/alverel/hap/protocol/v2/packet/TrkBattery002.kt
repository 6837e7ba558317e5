/*
 * Pairs a command packet, eid 1860, with its response, eid 1861, which reads relativeStateOfCharge
 * from byte 4.
 */
package io.alverel.hap.protocol.v2.packet

class TrkBattery002 {
    class CmdPacket(override var eid: Int = SID) : HapPacketV2() {
        companion object {
            const val SID = 1860
        }
    }

    class RspPacket(override var eid: Int = SID) : HapPacketV2() {
        /**
         * toInt() without masking keeps the byte signed, so the value runs from -128 to 127.
         */
        val relativeStateOfCharge: Int by lazy { dataBin[4].toInt() }

        companion object {
            const val SID = 1861
        }
    }
}
