/*
 * Frame type 0x30 with the constant single index byte 0x30, whatever the body length.
 */
package toad

private val FIXED_INDEX = byteArrayOf(0x30)

abstract class FixedCommand : CommandFrame<Unit>() {

    private val typeByte: Byte = 0x30

    final override fun indexBytes(bodyLength: Int): ByteArray {
        return FIXED_INDEX
    }

    final override fun frameType(): Byte {
        return typeByte
    }

}
