/*
 * Reads MCU details from a firmware-update packet's dataBin: a flash-init byte at index 4, a
 * three-byte flash size at 5..7 and a two-byte cache size at 8..9. Every getter returns null
 * unless the origin's responseCode is Success. Values are recomputed on each access rather than
 * stored.
 */
package io.alverel.hap.protocol.v2.packet.firmwareUpdate

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import bytes.bytesToULong
import bytes.toInt

class MCUInfoReadPacket(private val origin: FirmwareUpdatePacket) {
    val flashSize: ByteArray? get() {
        return if (origin.responseCode == HapPacketV2.FirmwareUpdateResponseCode.Success)
            // copyOfRange excludes its end index, so this yields bytes 5, 6 and 7; dataBin shorter
            // than 8 bytes throws.
            origin.dataBin.copyOfRange(5, 8) else null
    }

    val flashSizeValue: Long? get() {
        return if (origin.responseCode == HapPacketV2.FirmwareUpdateResponseCode.Success)
            // The bytes are reversed before bytesToULong, so dataBin order is read back to front.
            this.flashSize?.reversedArray()?.bytesToULong()
        else null
    }

    val cacheSize: ByteArray? get() {
        return if (origin.responseCode == HapPacketV2.FirmwareUpdateResponseCode.Success)
            // Yields bytes 8 and 9; dataBin shorter than 10 bytes throws.
            origin.dataBin.copyOfRange(8, 10) else null
    }

    val cacheSizeValue: Int? get() {
        return if (origin.responseCode == HapPacketV2.FirmwareUpdateResponseCode.Success)
            this.cacheSize?.reversedArray()?.toInt() else null
    }

    val flashInitData: Int? get() {
        return if (origin.responseCode == HapPacketV2.FirmwareUpdateResponseCode.Success)
            // Masked to 0..255, so a byte 0xFF gives 255.
            origin.dataBin[4].toInt() and 0xff else null
    }
}
