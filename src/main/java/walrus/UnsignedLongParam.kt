/*
 * Unsigned parameter of four or more bytes, held as a ULong. The constructor refuses sizes below
 * four. validate compares against 256^size − 1. encode writes length bytes, most significant
 * first, through wrap, and decodeData reads them with bytesToLong.
 */
package walrus

import codec.bytesToLong
import kotlin.ULong
import kotlin.math.pow

abstract class UnsignedLongParam(index: Int, size: Int) : HapParam<ULong>(index, size) {
    private val maxValue: Long by lazy {
        // For eight or more bytes, 256^size is beyond Long range and toLong clamps it to
        // Long.MAX_VALUE, so the bound becomes Long.MAX_VALUE − 1.
        256f.pow(size).toLong() - 1L
    }

    init {
        if (size < 4) {
            throw Exception("Please use UnsignedIntTypeParam")
        }
    }

    final override fun validate(value: ULong) {
        // The value is compared as a signed Long.
        if (value.toLong() > maxValue) {
            throw IllegalArgumentException("Provided value for write is illegal.")
        }
    }

    final override fun encode(value: ULong): ByteArray {
        val long = value.toLong()
        // length bytes, most significant first: 0x01020304 in four gives 01 02 03 04; bytes above
        // the eighth are zero.
        val data = (0 until length).map { index ->
            val shift = 8 * (length - 1 - index)
            (if (shift < Long.SIZE_BITS) long shr shift and 0xff else 0L).toByte()
        }.toByteArray()
        return data.wrap()
    }

    final override val default = 0

    override fun decodeData(): ULong? {
        return data()?.bytesToLong()?.toULong()
    }

    final override fun readValue(): ULong {
        return super.readValue()
    }
}
