/*
 * Builds the log text naming a chunk's index and byte offset.
 */
package starfish

class ChunkOffsetLog(private val index: Int, private val offset: Int) : () -> String {
    override fun invoke(): String {
        return "i[$index] offset[$offset]"
    }
}
