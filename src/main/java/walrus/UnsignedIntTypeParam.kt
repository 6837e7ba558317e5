/*
 * Unsigned integer parameter of one to three bytes, held as an Int. The constructor refuses four
 * or more bytes. validate caps values at 256^size − 1, encode writes big-endian through wrap, and
 * decodeData assembles the bytes least significant first.
 */
package walrus

import com.soywiz.kmem.ByteArrayBuilder
import kotlin.math.pow

abstract class UnsignedIntTypeParam(
    private var index: Int, size: Int
) :
    HapParam<Int>(index, size) {
    final override val startIndex: Int
        get() = index

    init {
        // 256^4 − 1 does not fit in an Int, so four-byte sizes are sent to the long variant.
        if (size >= 4) {
            throw Exception("Please use UnsignedLongTypeParam")
        }
    }

    private val maxValue by lazy {
        256f.pow(size).toInt() - 1
    }

    final override fun validate(value: Int) {
        // Only the upper bound is checked.
        if (value > maxValue) {
            throw IllegalArgumentException("Provided value for write is illegal.")
        }
    }

    // Bytes are read little-endian
    final override fun decodeData(): Int? {
        // Example: bytes 34 12 give 0x1234. The 0xff mask stops sign extension of bytes at or
        // above 0x80.
        return data()?.mapIndexed { index, byte ->
            (byte.toInt() and 0xff) shl (8 * (index))
        }?.fold(0) { acc, value -> acc or value }
    }

    final override fun readValue(): Int {
        return super.readValue()
    }

    final override fun encode(value: Int): ByteArray {
        return ByteArrayBuilder(length).run {
            when (length) {
                1 -> append(value)
                // Most significant byte first: 0x1234 is written as 12 34.
                2 -> s16BE(value)
                3 -> s24BE(value)
                4 -> s32BE(value)
                else -> throw IllegalArgumentException("Provided value for write is illegal.")
            }
            toByteArray()
        }.wrap()
    }

    final override val default: Int = 0
}
