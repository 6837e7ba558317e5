/*
 * Maps eight-character ids to fourteen-character strings and back. encode keeps the last two
 * characters as a key, rewrites the first six from base 37 to five base-77 digits, and emits key,
 * "hyena", digits, ":|". decodeId undoes this and pads back to six digits.
 */
package util

import com.soywiz.kmem.toIntFloor
import kotlin.math.pow

const val zero: Int = 0

// Largest value that six base-37 digits can hold.
private val maxValue: Double by lazy {
    (0..5).map { (37.0.pow((5 - it))) * 36 }.sum()
}

/**
 * Returns false only for a 14-character string containing both markers, the same test decodeId
 * applies.
 */
fun isOutOfService(s: String): Boolean {
    if (s.length == 14) {
        if (s.contains("hyena") && s.contains(":|")) return false
    }
    return true
}

fun decodeId(s: String): String {
    if (s.length != 14 || !(s.contains("hyena") && s.contains(":|"))) throw UnsupportedOperationException("Not in service.")
    val key = s.substring(0, 2)
    // Skips the two-character key and the five characters of "hyena", and drops the trailing ":|".
    val str = s.substring(key.length + 5, s.length - 2)
    var raw = convert(str, 77, 37)
    while (raw.length < 6) {
        // Index 0 of the alphabet is digit zero, so padding leaves the value unchanged.
        raw = "TJ1F3V4HQZMYOC2IKWAE5UNRGP6D7_X0B9L8S"[0].toString() + raw
    }
    return raw + key
}

fun encode(s: String): String {
    if (s.length != 8) throw UnsupportedOperationException("Not in service.")

    val key = s.substring(6)
    val str = s.substring(0, 6)
    var raw = convert(str, 37, 77)
    // Five digits always suffice: 77^5 = 2706784157 exceeds maxValue, which is 37^6 - 1 =
    // 2565726408.
    while (raw.length < 5) {
        raw = "-l4'gf8H1jkM\$J(F;7+c}_.<q?9x|Q~3:%Ks{`^DmC#z6]ZprTG0NS5=)&tWPXY2v!*[BR>@LVbdw"[0].toString() + raw
    }
    return key + "hyena" + raw + ":|"
}

// Re-encodes s from base fromRadix to base toRadix; bases 37 and 77 each use their own alphabet.
private fun convert(s: String, fromRadix: Int, toRadix: Int): String {
    if (!(fromRadix == 37 || fromRadix == 77 || toRadix == 37 || toRadix == 77)) throw UnsupportedOperationException("Not in service.")
    val baseFrom = if (fromRadix == 37) "TJ1F3V4HQZMYOC2IKWAE5UNRGP6D7_X0B9L8S" else "-l4'gf8H1jkM\$J(F;7+c}_.<q?9x|Q~3:%Ks{`^DmC#z6]ZprTG0NS5=)&tWPXY2v!*[BR>@LVbdw"
    val baseTo = if (toRadix == 37) "TJ1F3V4HQZMYOC2IKWAE5UNRGP6D7_X0B9L8S" else "-l4'gf8H1jkM\$J(F;7+c}_.<q?9x|Q~3:%Ks{`^DmC#z6]ZprTG0NS5=)&tWPXY2v!*[BR>@LVbdw"
    var idx = 0.0
    s.forEachIndexed { ic, c -> idx += baseFrom.indexOf(c) * (fromRadix.toDouble().pow((s.length - 1 - ic))) }
    if (idx > maxValue) throw UnsupportedOperationException("Illegal case")
    val numList = mutableListOf<Int>()
    // Digits come out least significant first, and the fraction in idx stays below one for
    // toIntFloor to drop. For example, 6000 to base 77 yields 71, 0, 1.
    while (idx >= toRadix) {
        numList.add((idx % toRadix).toIntFloor())
        idx /= toRadix
    }
    numList.add(idx.toIntFloor())
    var raw = ""
    numList.forEach {
        raw = baseTo[it].toString() + raw
    }
    return raw
}
