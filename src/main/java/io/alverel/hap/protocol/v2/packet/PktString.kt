/*
 * Builds a debug string for a packet by reading each of its member properties through reflection.
 */
package io.alverel.hap.protocol.v2.packet

import kotlin.reflect.full.memberProperties

import util.toHex

fun HapPacketV2.pktString(): String {
    // Every getter is called on this packet, so computed properties run their code here. Names
    // ending in "Bin" are cast to ByteArray? and printed as hex, and entries are joined by a comma
    // plus a newline.
    return "${this::class.simpleName}(${
        this::class.memberProperties.joinToString(",\n") {
            var txt = it.getter.call(this)
            if (it.name.endsWith("Bin")) {
                txt = ((txt as ByteArray?)?.toHex())
            }
            "${it.name}=$txt"
        }
    })"
}
