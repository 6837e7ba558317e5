/*
 * Parses hex strings into bytes, two digits per byte, high nibble first.
 */
package scallop

/**
 * Length is checked before the two-character 0x prefix is dropped, so "0x1aFF" yields [0x1A,
 * 0xFF]; any non-hex digit throws IllegalArgumentException.
 */
internal fun String.hexToByteArray(): ByteArray {
    require(length % 2 == 0) { "hex-string must have an even number of digits (nibbles)" }
    return this.removePrefix("0x").let {
        ByteArray(it.length / 2) { charPair ->
            // shl is similar to "<<" operator
            ((it[charPair * 2].hexDigit() shl 4) + it[charPair * 2 + 1].hexDigit()).toByte()
        }
    }
}

private fun Char.hexDigit(): Int {
    return when (this) {
        in '0'..'9' -> this - '0'
        in 'A'..'F' -> this - 'A' + 10
        in 'a'..'f' -> this - 'a' + 10
        else -> throw IllegalArgumentException("'$this' is not a valid hex character")
    }
}
