/*
 * Undoes the encoder by applying the stage3, stage2 and stage1 inverses in that reverse order.
 */
package drasania

import java.io.IOException

class TokenDecoder : TokenStage() {
    @Throws(IOException::class)
    override fun execute(str: String): String {
        val result1 = stage3.deobfuscate(str)
        val result2 = stage2.deobfuscate(result1)
        return stage1.deobfuscate(result2)
    }
}
