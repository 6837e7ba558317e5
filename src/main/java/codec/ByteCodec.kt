package codec

import scallop.toAscii
import scallop.toUInt
import scallop.toULong

/**
 * Parameter-table bytes are little-endian: [0x34, 0x12] gives 0x1234.
 */
fun ByteArray.bytesToLong(): Long = reversedArray().toULong().toLong()

fun ByteArray.bytesToUInt(): UInt = reversedArray().toUInt()

/**
 * Printable ASCII only; padding bytes such as 0x00 and 0xFF drop out.
 */
fun ByteArray.bytesToString(): String = toAscii()

/**
 * Two hex digits, e.g. 0x42 gives "42".
 */
fun Byte.toHexDigits(): String = "%02x".format(this)
