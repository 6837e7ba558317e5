/*
 * Wraps a block so that any Exception it throws is rethrown with the packet's eid and raw hex
 * attached as context.
 */
package io.alverel.hap.protocol.v2.packet

import util.toHex

internal class ConvertErrorLambda(
    val block: () -> Any?,
    val packet: HapPacketV2
) : () -> Any? {
    override fun invoke(): Any? {
        return try {
            block()
        } catch (ex: Exception) {
            throw Exception("Convert error - eid:${packet.eid} raw bin:${packet.rawBin.toHex()}", ex)
        }
    }
}
