/*
 * Writes accept exactly three characters and pack the last two as decimal nibbles. Reads rebuild
 * the code from the first byte's character and the second byte's hex digits.
 */
package walrus

import codec.toHexDigits
import com.soywiz.kmem.ByteArrayBuilder

/**
 * Three-character code stored as one character byte followed by a byte holding two decimal digits.
 */
abstract class ThreeCharParam(
    index: Int,
) : StringParam(index, 2) {
    final override fun validate(value: String) {
        if (value.length != 3) {
            throw IllegalArgumentException("Provided value for write is illegal.")
        }
    }

    final override fun readValue(): String {
        return super.readValue()
    }

    final override fun decodeData(): String? {
        // Needs at least two data bytes. The first becomes a character by its signed code, and the
        // second is rendered by toHexDigits.
        return this.data()?.let { bytes ->
            bytes[0].toInt().toChar().toString() + bytes[1].toHexDigits()
        }
    }

    final override fun encodeString(toWriteValue: String): ByteArray {
        // Example: "A42" gives secondNum 42 and nibbles 4 and 2, so the bytes are 41 42. Non-digit
        // characters make toInt throw.
        val secondNum = "${toWriteValue[1]}${toWriteValue[2]}".toInt()
        // Taking each digit mod 10 keeps every nibble in the range 0 to 9.
        val firstNum = (secondNum / 10 % 10).toByte()
        val lastNum = (secondNum % 10).toByte()
        return ByteArrayBuilder(length)
            .append(toWriteValue[0].code.toByte())
            .append(((firstNum.toInt() shl 4) or lastNum.toInt()).toByte())
            .data
    }

    final override val default = 0xFFFF
}
