package walrus

import kotlin.UInt

/**
 * Two-byte value; the written value is ten times the given one.
 */
class ScaledUnsignedIntParam(
    private var index: Int
) : UnsignedIntParam(index, 2) {
    override val startIndex: Int
        get() = index

    override fun encodeInt(value: Int): ByteArray {
        // Multiplied by ten before encoding, so 12 is written as 120 (0x00 0x78).
        require(value.toUInt() <= 0xFFFFu / 10u) { "Scaled value does not fit in two bytes: $value" }
        return super.encodeInt((10.toUInt() * value.toUInt()).toInt())
    }

    override fun encode(value: UInt): ByteArray {
        return encodeInt(value.toInt())
    }

}
