package walrus

import codec.bytesToLong
import kotlin.ULong
import kotlin.math.pow

abstract class UnsignedLongParam(index: Int, size: Int) : HapParam<ULong>(index, size) {
    private val maxValue: Long by lazy {
        256f.pow(size).toLong() - 1L
    }

    init {
        // Sizes under four bytes throw at construction.
        if (size < 4) {
            throw Exception("Please use UnsignedIntTypeParam")
        }
    }

    final override fun validate(value: ULong) {
        if (value.toLong() > maxValue) {
            throw IllegalArgumentException("Provided value for write is illegal.")
        }
    }

    final override fun encode(value: ULong): ByteArray {
        val long = value.toLong()
        // Always four bytes, most significant first: 0x01020304 gives 01 02 03 04.
        val data = (0 until 4).map { index ->
            (long shr (8 * (3 - index)) and 0xff).toByte()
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
