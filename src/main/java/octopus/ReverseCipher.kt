package octopus

import java.io.IOException

class ReverseCipher {

    @Throws(IOException::class)
    private fun reverse(s: String): String {
        val chars = s.toCharArray()
        // Swaps mirrored pairs up to the midpoint: for "abc" size/2 is 1, so a and c swap and b
        // stays.
        for (i in 0 until chars.size / 2) {
            val charAt = chars[i]
            chars[i] = chars[chars.size - 1 - i]
            chars[chars.size - 1 - i] = charAt
        }
        return chars.joinToString(separator = "")
    }

    @Throws(IOException::class)
    fun obfuscate(unObfuscated: String): String {
        return reverse(unObfuscated)
    }

    @Throws(IOException::class)
    fun deobfuscate(obfuscated: String): String {
        return reverse(obfuscated)
    }

}
