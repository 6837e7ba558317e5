/*
 * Formats bytes as lowercase two-digit hex; for example, bytes 10 and -1 give "0aff".
 */
package scallop

fun ByteArray.toHex() = joinToString(separator = "") { "%02x".format(it) }

fun Byte.toHex() = "%02x".format(this)
