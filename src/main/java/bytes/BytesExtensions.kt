package bytes

import scallop.toUInt
import scallop.toULong

/**
 * Big-endian, unsigned.
 */
fun ByteArray.bytesToULong(): Long = toULong().toLong()

fun ByteArray.toInt(): Int = toUInt().toInt()

/**
 * Up to four bytes, big-endian, as a 32-bit map.
 */
fun ByteArray.to32BitMap(): Int = toUInt().toInt()
