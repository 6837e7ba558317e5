/*
 * Only a first payload byte of 0x00 counts as success; any other value gives false.
 */
package io.alverel.hap.protocol.v2.packet

class BatteryResetResponse: HapPacketV2() {

    private val responseCode: Lazy<Byte> = lz { dataBin[0] }
    private val success: Lazy<Boolean> = lz { responseCode.value == 0x00.toByte() }
    val isSuccess: Boolean by success

    companion object {
        const val SID = 0x0004_0011
    }
}
