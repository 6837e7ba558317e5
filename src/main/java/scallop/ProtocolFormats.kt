package scallop

import errors.ErrorCode
import java.util.zip.CRC32

/**
 * Big-endian, unsigned: [0x01, 0x02] gives 258.
 */
fun ByteArray.readUnsigned(): Int = toUInt().toInt()

/**
 * An id as hex, e.g. 0x63004 gives "0x63004".
 */
fun formatId(id: Long): String = "0x" + id.toString(16)

fun Long.toHyId(): String = formatId(this)

/**
 * A protocol failure tagged with its error category.
 */
class HapException(message: String, val category: ErrorCode) : Exception(message)

object IdFormatter {
    /**
     * The low 32 bits of the id as hex bytes, least significant first: 0x63004 gives "04300600".
     */
    fun int32LE(id: Long): String = ByteArray(4) { i -> (id shr (i * 8)).toByte() }.toHex()
}

object Crc32 {
    /**
     * The common CRC-32 (polynomial 0x04C11DB7, reflected, as OpenSSL and zlib compute it).
     */
    fun openssl32(data: ByteArray): Int = CRC32().apply { update(data) }.value.toInt()
}

object MacAddressFormatter {
    /**
     * Upper-case hex pairs joined by colons, e.g. "AA:BB:CC:DD:EE:FF".
     */
    fun format(bytes: ByteArray): String = bytes.joinToString(":") { "%02X".format(it) }
}

object ByteParser {
    /**
     * Parameter-table bytes, little-endian.
     */
    fun bytesToLong(bytes: ByteArray): Long = bytes.reversedArray().toULong().toLong()
}

object HexUtil {
    fun hexToBytes(hex: String): ByteArray = hex.hexToByteArray()
}

object ByteHexFormatter {
    fun toHex(bytes: ByteArray): String = bytes.toHex()
}

object ByteFormat {
    fun toHex(bytes: ByteArray?): String = bytes?.toHex() ?: "null"
}

fun Byte.extractBits(offset: Int, bits: Int, fromMsb: Boolean): Int = extractBits(this, offset, bits, fromMsb)

fun toHex(bytes: ByteArray): String = bytes.toHex()
