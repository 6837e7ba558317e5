/*
 * Maps lowercase letters through a fixed table and maps back by searching the table for the
 * matching key; other characters pass through unchanged.
 */
package octopus

class SubstitutionCipher {

    /**
     * For "cab" the table gives i, a, e, so the result is "iae".
     */
    fun obfuscate(unObfuscated: String): String {
        return unObfuscated.map { c: Char ->
            substitutionMap.getOrDefault(c, c)
        }.joinToString(separator = "")
    }

    /**
     * Each lowercase letter appears exactly once as a value, so the lookup finds one key, and 'i'
     * yields 'c'; every entry is filtered again for each character.
     */
    fun deobfuscate(obfuscated: String): String {
        // Reverse lookup: the first letter that maps onto this character, else the character itself
        return obfuscated.map { o: Char ->
            substitutionMap.filter { it.value == o }.keys.firstOrNull() ?: o
        }.joinToString(separator = "")
    }

    companion object {
        private val substitutionMap = mapOf(
            'a' to 'a',
            'b' to 'e',
            'c' to 'i',
            'd' to 'm',
            'e' to 'q',
            'f' to 'u',
            'g' to 'x',
            'h' to 'b',
            'i' to 'f',
            'j' to 'j',
            'k' to 'n',
            'l' to 'r',
            'm' to 'v',
            'n' to 'y',
            'o' to 'c',
            'p' to 'g',
            'q' to 'k',
            'r' to 'o',
            's' to 's',
            't' to 'w',
            'u' to 'z',
            'v' to 'd',
            'w' to 'h',
            'x' to 'l',
            'y' to 'p',
            'z' to 't',
        )
    }
}
