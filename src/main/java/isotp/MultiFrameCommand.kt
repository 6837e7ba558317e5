/*
 * Base for commands whose payload spans several ISO-TP frames. It uses frame type 16 and a
 * two-byte length field with 0x1000 set. buildInstructions splits the remaining data into
 * ConsecutiveCommand objects and registers an IsoTpSenderHandler holding them, so it must run
 * before a flow-control frame can be answered.
 */
package isotp

import com.soywiz.kmem.ByteArrayBuilder

abstract class MultiFrameCommand<Response> : BaseCommand<Response>() {
    private val typeByte: Byte = 16
    private val useBlocks: Boolean = true

    // Two bytes, big-endian, with 0x1000 set on the length.
    final override fun encodeLength(dataLength: Int): ByteArray {
        // Example: dataLength 100 (0x64) gives 0x1064, encoded as 0x10, 0x64.
        val lenWithType = 0x1000 or dataLength
        val buffer = ByteArray(2)
        repeat(buffer.size) { i ->
            buffer[i] = ((lenWithType shr ((buffer.size - 1 - i) shl 3)) and 0xFF).toByte()
        }
        return buffer
    }

    fun buildInstructions(remainCommandData: ByteArray) {
        if (useBlocks) {
            // 7-byte chunks, up to 22 per command; every chunk after the first in a command
            // is preceded by a sequence byte 0x20 + (n % 16).
            val instructions = ArrayList<ShortCommand>()
            // Example: 20 bytes give chunks of 7, 7 and 6 bytes, which form one block of three
            // chunks and so one command.
            val blocks = remainCommandData.asList().chunked(7).map { it.toByteArray() }.chunked(22)
            // The fold carries the last sequence byte index, so the next command continues the
            // numbering: a full first block ends at 22, and the next command gets sequence 23.
            blocks.fold(0) { accum, pktBytes ->
                val sequence = accum + 1
                var consecutiveIndex = sequence
                val builder = ByteArrayBuilder(pktBytes.size * 8)
                pktBytes.withIndex().forEach { (i, it) ->
                    if (i != 0) builder.append(((++consecutiveIndex) % 16 + 0x20).toByte())
                    builder.append(it)
                }
                instructions.add(ConsecutiveCommand(id, sequence, builder.toByteArray()))
                consecutiveIndex
            }
            handlers.add(IsoTpSenderHandler(instructions))
        } else {
            // One command per 7-byte chunk, numbered from 1, with no sequence bytes inserted.
            val instructions = remainCommandData.asList().chunked(7).mapIndexed { index, it ->
                ConsecutiveCommand(
                    id,
                    index + 1,
                    it.toByteArray()
                )
            }
            handlers.add(IsoTpSenderHandler(ArrayList(instructions)))
        }
    }

    final override fun frameType(): Byte = typeByte
}
