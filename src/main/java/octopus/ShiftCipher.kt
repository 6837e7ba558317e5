package octopus

class ShiftCipher {

    // Shifts each character by 8, wrapping around within the range 0..126.
    fun obfuscate(unObfuscated: String): String {
        // Worked case: 'x' is 120, plus 8 gives 128, which is at least 127, so it becomes 1.
        return unObfuscated.map { c ->
            val shifted = (c.toInt() + 8).let { it ->
                if (it >= 127) {
                    it - 127
                } else if (it < 0) {
                    it + 127
                } else {
                    it
                }
            }
            shifted.toChar()
        }.joinToString(separator = "")
    }

    fun deobfuscate(obfuscated: String): String {
        return obfuscated.map { c ->
            val shifted = (c.toInt() - 8).let { it ->
                if (it >= 127) {
                    it - 127
                } else if (it < 0) {
                    it + 127
                } else {
                    it
                }
            }
            shifted.toChar()
        }.joinToString(separator = "")
    }

}
