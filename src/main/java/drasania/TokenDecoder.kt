package drasania

import java.io.IOException

class TokenDecoder : TokenStage() {
    @Throws(IOException::class)
    override fun execute(str: String): String {
        // Reverse of TokenEncoder: undo stage3 first and stage1 last, or the output is garbled.
        val result1 = stage3.decode(str)
        val result2 = stage2.decode(result1)
        return stage1.decode(result2)
    }
}
