/*
 * Base for the encoder and decoder, giving each instance its own three stage codecs so both
 * directions use the same cipher types.
 */
package drasania

import octopus.ReverseCipher
import octopus.ShiftCipher as Stage1Codec
import octopus.SubstitutionCipher as Stage2Codec
import java.io.IOException

abstract class TokenStage {
    protected val stage1 = Stage1Codec()
    protected val stage2 = Stage2Codec()
    protected val stage3 = ReverseCipher()

    @Throws(IOException::class)
    abstract fun execute(str: String): String
}
