/*
 * A bare HapPacketV2 carrying only the eid the caller passes in.
 */
package io.alverel.hap.protocol.v2.packet

class UnknownPacket(
    override var eid: Int
) : HapPacketV2()
