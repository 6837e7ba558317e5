/*
 * Helpers that turn raw bytes into numbers, bit fields and text; the multi-byte readers treat the
 * first byte as the most significant.
 */
package scallop

import kotlin.experimental.and
import kotlin.math.pow

/**
 * Returns the selected bits as an int: with fromMsb false, offset counts from the high bit, and
 * with true, from the low bit; for 0xB4, offset 0, 3 bits and false, it gives 5.
 */
internal fun extractBits(byte: Byte, offset: Int, bits: Int, fromMsb: Boolean): Int {
    val intValue = byte.toUByte().toInt()
    val mask = 2.0.pow(bits).toInt() - 1
    return (intValue ushr (8 - (if (fromMsb) 8 - offset - bits else offset) - bits)) and mask
}

/**
 * Folds big-endian, so [0x01, 0x02] gives 258; an empty array throws.
 */
internal fun ByteArray.toUInt(): UInt {
    return (when {
        size == 1 -> this[0].toUByte().toUInt()
        size > 1 -> (1 until size).fold(this[0].toUByte().toUInt() shl ((size - 1) * 8)) { acc, ind ->
            acc or (this[ind].toUByte().toUInt() shl ((size - 1) * 8 - ind * 8))
        }
        else -> throw Exception("$this should not be empty!")
    })
}

internal fun ByteArray.toULong(): ULong {
    return (when {
        size == 1 -> this[0].toUByte().toULong()
        size > 1 -> (1 until size).fold(this[0].toUByte().toULong() shl ((size - 1) * 8)) { acc, ind ->
            acc or (this[ind].toUByte().toULong() shl ((size - 1) * 8 - ind * 8))
        }
        else -> throw Exception("$this should not be empty!")
    })
}

/**
 * Padding is a bit count: each earlier byte is weighted by 256 per position, while the last byte
 * adds only its top padding-8*(n-1) bits, so [0x01, 0xF0] with 12 gives 256+15=271.
 */
fun ByteArray.packToInt(padding: Int): Int {
    val bytesCount = this.size
    val lastBitsCount = padding - (bytesCount - 1) * 8
    return this.foldIndexed(0) { index, acc, byte ->
        acc + if (index == bytesCount - 1)
            extractBits(byte, 0, lastBitsCount, false)
        else
            (byte.toUByte().toInt() * 16.0.pow(((bytesCount - 1) * 2) - index * 2).toInt())
    }
}

/**
 * Works like packToInt, but when signed the first byte keeps its sign, so [0xFF, 0x00] with 16
 * gives -256.
 */
fun ByteArray.packToLong(padding: Int, isUnsigned: Boolean): Long {
    val bytesCount = this.size
    val lastBitsCount = padding - (bytesCount - 1) * 8
    return this.foldIndexed(0L) { index, acc, byte ->
        acc + if (index == bytesCount - 1)
            extractBits(byte, 0, lastBitsCount, false).toLong()
        else if (!isUnsigned && index == 0)
            byte * 16.0.pow(((bytesCount - 1) * 2) - index * 2).toLong()
        else
            (byte.toUByte().toULong() * 16.0.pow(((bytesCount - 1) * 2) - index * 2).toLong().toULong()).toLong()
    }
}

/**
 * Keeps only bytes from 0x20 to 0x7f; all others, including negative bytes, are dropped.
 */
internal fun ByteArray.toAscii(): String {
    return fold(StringBuilder(this.size)) { result, byte ->
        if (byte >= 0x20 && byte <= 0x7f)
            result.append(byte.toInt().toChar())
        else
            result
    }.toString()
}

/**
 * Index i holds bit i, so index 7 is the high bit.
 */
internal fun Byte.toBits(): BooleanArray {
    return (7 downTo 0).fold(BooleanArray(8) to this.toUByte().toInt()) { (result, value), idx ->
        result.apply { this[idx] = value and 0x80 != 0 } to (value shl 1)
    }.first
}

/**
 * Offset 0 is the lowest bit.
 */
internal fun Byte.bitAt(offset: Int): Boolean {
    return this and (1 shl offset).toByte() != 0.toByte()
}
