/*
 * Splits the payload into a config byte at index 0 and a MAC address from bytes 1 to 6. Each is
 * read once, on first access.
 */
package io.alverel.hap.protocol.v2.packet

import scallop.MacAddressFormatter

open class TPMSConfigBindInfoRequest : HapPacketV2() {
    val config: Byte by lazy { dataBin[0] }
    val macAddress: String by lazy { MacAddressFormatter.format(dataBin.copyOfRange(1,7)) }

    companion object {
        const val BIND_INFO = 0xa5
        const val UNBIND_INFO = 0x5a
        const val READ_INFO = 0xcc
    }
}
