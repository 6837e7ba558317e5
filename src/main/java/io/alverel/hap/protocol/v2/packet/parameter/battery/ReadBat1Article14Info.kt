/*
 * A packet with no behavior of its own, whose eid defaults to SID 0x0418.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import io.alverel.hap.protocol.v2.packet.HapPacketV2

internal class ReadBat1Article14Info(override var eid: Int = SID) : HapPacketV2() {

    companion object {
        const val SID = 0x0418
    }

}
