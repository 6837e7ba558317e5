/*
 * Base for single-frame commands: frame type 0 and a one-byte length.
 */
package isotp

abstract class SingleFrameCommand<Response> : BaseCommand<Response>() {
    final override fun encodeLength(dataLength: Int): ByteArray = byteArrayOf(dataLength.toByte())

    final override fun frameType(): Byte = 0
}
