/*
 * Byte helpers for packing ints, hex dumps, reading ints, testing bits and joining arrays.
 */
package app.db.util

import java.nio.ByteBuffer
import java.nio.ByteOrder

fun intToBytes(
    int: Int,
    size: Int = Int.SIZE_BYTES,
    byteOrder: ByteOrder = ByteOrder.LITTLE_ENDIAN
): ByteArray {
    val data = ByteBuffer.allocate(Int.SIZE_BYTES)
        .order(byteOrder)
        .putInt(int)
        .array()
    // Both branches keep the low-order bytes: intToBytes(0x1234, 2) gives 34 12 little-endian and
    // 12 34 big-endian; a size above four returns all four bytes.
    return if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
        data.take(size).toByteArray()
    } else {
        data.takeLast(size).toByteArray()
    }
}

@JvmField
val HEX_DIGITS = "0123456789abcdef".toCharArray()
/**
 * Each byte becomes two lowercase hex digits, masked so negatives don't sign-extend:
 * byteArrayOf(-1, 10) gives "ff 0a".
 */
fun ByteArray.bytesToHex(infix: String = " "): String {
    val buffer = StringBuffer()
    this.forEachIndexed { index, byte ->
        buffer.append(HEX_DIGITS[(byte.toInt() and 0xf0).ushr(4)])
            .append(HEX_DIGITS[byte.toInt() and 0x0f])
        if (index < size - 1) {
            buffer.append(infix)
        }
    }
    return buffer.toString()
}

/**
 * Arrays shorter than four bytes are zero-padded, so their value is read as unsigned.
 */
fun ByteArray.bytesToInt(byteOrder: ByteOrder): Int {
    val data = this
    val diff = Int.SIZE_BYTES - data.size
    val paddedBytes: ByteArray =
        if (diff > 0 && byteOrder == ByteOrder.LITTLE_ENDIAN) {
            data + ByteArray(diff)
        } else if (diff > 0 && byteOrder == ByteOrder.BIG_ENDIAN) {
            ByteArray(diff) + data
        } else data

    // Arrays longer than four bytes are read from their first four bytes; an empty array yields
    // zero.
    return ByteBuffer.wrap(paddedBytes)
        .order(byteOrder)
        .int
}

/**
 * Bit 0 is the least significant bit of byte 0, so index 9 tests bit 1 of byte 1; an index past
 * the array throws.
 */
fun ByteArray.getBit(index: Int): Boolean {
    val byteNum = index / 8
    val bitNum = index % 8
    val byte = this[byteNum]
    return ((byte.toInt().shr(bitNum).and(1)) == 1)
}

/**
 * A null side counts as empty; a non-null initial with a null second array is returned as the same
 * instance.
 */
fun concatBytes(initial: ByteArray?, byteArray: ByteArray?): ByteArray {
    return if (initial == null) {
        byteArray ?: byteArrayOf()
    } else if (byteArray == null) {
        initial
    } else {
        initial + byteArray
    }
}
