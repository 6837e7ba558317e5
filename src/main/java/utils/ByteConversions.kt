package utils

import scallop.packToLong
import scallop.toULong

/**
 * The four bits of the first byte counted from the top: offset 0 is the high nibble, 4 the low one.
 */
fun bytesToSInt(bytes: ByteArray, offset: Int): Int = (bytes[0].toInt() shr (4 - offset)) and 0x0F

fun bytesToSLong(bytes: ByteArray, bits: Int, isUnsigned: Boolean): Long = bytes.packToLong(bits, isUnsigned)

fun bytesToULong(bytes: ByteArray): Long = bytes.toULong().toLong()
