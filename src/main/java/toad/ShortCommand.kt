/*
 * Frame type 0x20 whose one index byte is 0x20 plus the command index mod 16; for example, index
 * 17 gives 0x21.
 */
package toad

abstract class ShortCommand : CommandFrame<Unit>() {

    private val typeByte: Byte = 0x20

    /**
     * 4 bit
     */
    protected abstract fun commandIndex(): Int

    final override fun indexBytes(bodyLength: Int): ByteArray {
        val computed = (0x20 + (commandIndex() % 16)).toByte()
        return byteArrayOf(computed)
    }

    final override fun frameType(): Byte {
        return typeByte
    }

}
