/*
 * Unsigned integer parameter of one to four bytes. validate rejects values that do not fit in size
 * bytes. encode writes the value big-endian at that length and passes the bytes through wrap, and
 * reads decode the data with bytesToUInt. Subclasses override encodeInt to change the integer that
 * gets written.
 */
package walrus

import codec.bytesToUInt
import com.soywiz.kmem.ByteArrayBuilder
import kotlin.UInt
import kotlin.math.pow

abstract class UnsignedIntParam(
    private var index: Int,
    size: Int
) : HapParam<UInt>(index, size) {
    override val startIndex: Int
        get() = index

    // Largest value that fits into the given number of bytes
    private val maxValue by lazy {
        // Size 2 gives 65535. For one to four bytes the float power is exact.
        256f.pow(size).toULong() - 1uL
    }

    final override fun validate(value: UInt) {
        if (value > maxValue) {
            throw IllegalArgumentException("Provided value for write is illegal.")
        }
    }

    protected open fun encodeInt(value: Int): ByteArray {
        val builder = ByteArrayBuilder(length)
        // A length outside 1 to 4 throws here, so a bad size fails on write, not at construction.
        when (length) {
            1 -> builder.append(value)
            2 -> builder.s16BE(value)
            3 -> builder.s24BE(value)
            4 -> builder.s32BE(value)
            else -> throw IllegalArgumentException("Provided value for write is illegal.")
        }
        return builder.toByteArray().wrap()
    }

    override fun encode(value: UInt): ByteArray {
        // A UInt above Int.MAX_VALUE turns negative as an Int but keeps its bit pattern.
        return encodeInt(value.toInt())
    }

    final override fun decodeData(): UInt? {
        return data()?.bytesToUInt()
    }

    final override fun readValue(): UInt {
        return super.readValue()
    }

    final override val default = 0
}
