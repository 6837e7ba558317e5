/*
 * Thin wrappers route byte conversions to scallop helpers: hex text, unsigned integers, packed
 * longs, bit tests and ASCII text. They are offered both as extensions and as members of three
 * objects, so callers of either style reach the same code.
 */
package util

import scallop.packToLong
import scallop.toAscii
import scallop.toUInt
import scallop.toHex as hexDigits

/**
 * The import alias hexDigits keeps this extension from calling itself, because it shares scallop's
 * name toHex.
 */
fun ByteArray.toHex(): String = hexDigits()

fun ByteArray.toIntValue(): Int = toUInt().toInt()

/**
 * Offset counts from the low bit.
 */
fun Byte.isBitSet(offset: Int): Boolean = (toInt() shr offset) and 1 == 1

fun ByteArray.toPrintableString(): String = toAscii()

object BitUtils {
    fun isBitSet(byte: Byte, offset: Int): Boolean = byte.isBitSet(offset)

    fun bytesToInt(bytes: ByteArray): Int = bytes.toUInt().toInt()

    fun bytesToLong(bytes: ByteArray, bits: Int, isUnsigned: Boolean): Long = bytes.packToLong(bits, isUnsigned)
}

object ByteUtils {
    fun bytesToInt(bytes: ByteArray): Int = bytes.toUInt().toInt()

    fun toInt(bytes: ByteArray): Int = bytes.toUInt().toInt()

    fun extractBits(byte: Byte, offset: Int, bits: Int, fromMsb: Boolean): Int =
        scallop.extractBits(byte, offset, bits, fromMsb)

    fun toHex(bytes: ByteArray): String = bytes.toHex()

    fun toHexString(bytes: ByteArray): String = bytes.toHex()
}

object ByteFormat {
    fun format(bytes: ByteArray): String = bytes.toHex()
}
