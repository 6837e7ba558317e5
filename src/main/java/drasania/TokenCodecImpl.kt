/*
 * Builds a new encoder or decoder stage per call and returns its output.
 */
package drasania

import java.io.IOException

/***
 * 这里是用来对 token 进行加密/解密
 * */
class TokenCodecImpl : TokenCodec {
    @Throws(IOException::class)
    override fun process(value: String, cmd: TokenCodec.Mode): String {
        // The when is exhaustive over Mode, so adding a constant requires a branch here.
        val stage: TokenStage = when (cmd) {
            TokenCodec.Mode.SDK_TOKEN_ENCODE -> TokenEncoder()
            TokenCodec.Mode.SDK_TOKEN_DECODE -> TokenDecoder()
        }
        return stage.execute(value)
    }

}
