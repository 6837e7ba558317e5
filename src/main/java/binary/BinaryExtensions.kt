package binary

import scallop.packToLong
import scallop.toBits
import scallop.toUInt

/**
 * Big-endian: [0x01, 0x02] gives 258.
 */
fun ByteArray.toIntValue(): Int = toUInt().toInt()

/**
 * Big-endian over [bits] bits; the first byte keeps its sign unless [isUnsigned].
 */
fun ByteArray.toLongValue(bits: Int, isUnsigned: Boolean): Long = packToLong(bits, isUnsigned)

fun Byte.extractBits(offset: Int, bits: Int, fromMsb: Boolean): Int =
    scallop.extractBits(this, offset, bits, fromMsb)

/**
 * Index 0 is the lowest bit.
 */
fun Byte.toBinaryArray(): BooleanArray = toBits()
