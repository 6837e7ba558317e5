/*
 * Declares a token transform whose direction is picked by Mode.
 */
package drasania

import java.io.IOException

interface TokenCodec {
    @Throws(IOException::class)
    fun process(value: String, cmd: Mode): String

    enum class Mode{
        SDK_TOKEN_ENCODE, SDK_TOKEN_DECODE
    }
}
