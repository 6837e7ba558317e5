/*
 * Reads a response code from byte 0, where only 0 means success, and a MAC address from bytes 1 to
 * 6.
 */
package io.alverel.hap.protocol.v2.packet

import scallop.MacAddressFormatter

open class TPMSConfigBindInfoResponse : HapPacketV2() {
    val responseCode: Byte by lazy { dataBin[0] }
    val isSuccess: Boolean by lazy { responseCode.toInt() == 0 }
    val macAddress: String by lazy { MacAddressFormatter.format(dataBin.copyOfRange(1,7)) }
}
