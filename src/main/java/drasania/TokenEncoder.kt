/*
 * Encodes a token through stage1, then stage2, then stage3; the decoder must apply the inverses in
 * reverse order.
 */
package drasania

import java.io.IOException

class TokenEncoder : TokenStage() {
    @Throws(IOException::class)
    override fun execute(str: String): String {
        val result1 = stage1.obfuscate(str)
        val result2 = stage2.obfuscate(result1)
        return stage3.obfuscate(result2)
    }
}
