/*
 * Callback contract that takes HapPacketV2 packets, one call per packet.
 */
package ixvoVan

import io.alverel.hap.protocol.v2.packet.HapPacketV2

interface PacketHandler {
    fun handle(packet: HapPacketV2)
}
