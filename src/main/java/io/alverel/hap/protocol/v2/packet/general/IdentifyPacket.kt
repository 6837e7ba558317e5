/*
 * Base for identify packets: mid renders the first eight bytes of dataBin as hex, so shorter data
 * throws.
 */
package io.alverel.hap.protocol.v2.packet.general

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import util.ByteUtils

abstract class IdentifyPacket : HapPacketV2() {
    val mid: String by lz {
        ByteUtils.toHexString(dataBin.copyOfRange(0, 8))
    }
}
