/*
 * Builds and tracks a single-frame read of one contiguous parameter range. The secondary
 * constructor turns the given parameters into a start offset and a length. payload encodes command
 * byte 0x10 followed by both values as big-endian 16-bit numbers. handle passes each reply through
 * the IsoTpReceiverHandler registered at construction: a single-frame reply completes with that
 * packet, and a multi-frame reply completes with the assembler's result after the last consecutive
 * frame.
 */
package tuna

import com.soywiz.kmem.ByteArrayBuilder
import counter.SequenceCounter
import happaram.HapParam
import instruction.HapInstruction
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.ReadParamRespPacket
import isotp.IsoTpReceiverHandler
import isotp.SingleFrameCommand
import log.LogExtensions.debug
import log.Loggers

/***
 * @param instructionId id of this read instruction
 */
abstract class ReadParamInstruction<Response : ReadParamRespPacket>(instructionId: Long) : SingleFrameCommand<Response>() {
    final override val id: Long = instructionId

    /**
     * These stay 0 when only the primary constructor runs, so the payload then asks for offset 0
     * and length 0.
     */
    private var start: Int = 0
    private var length: Int = 0
    private var paramNames: String? = null

    init {
        // Registered in init, so handle can find it for start, consecutive and single frames.
        handlers.add(IsoTpReceiverHandler(id))
    }

    constructor(instructionId: Long, parameters: List<HapParam<*>>) : this(instructionId) {
        val (start, length) = rangeOf(parameters)
        this.start = start
        this.length = length
        this.paramNames = parameters.map { hapParam -> hapParam::class.simpleName }.joinToString(",")
    }

    /***
     * @param pkt should be [ReadParamRespPacket] or its inherit classes.
     */
    @JvmSuppressWildcards
    final override fun handle(pkt: HapPacketV2): Pair<Boolean, List<HapInstruction<Any>>> {
        Loggers.logger.debug { "Will handle packet:$pkt" }
        if (pkt is IsoTpHapPacketV2) {
            // The first handler whose accepts matches wins; if none accepts, the command fails.
            val handler = handlers.firstOrNull { it.accepts(pkt) }
            if (handler != null) {
                val (finished, response) = handler.process(pkt)
                if (finished && handler is IsoTpReceiverHandler) {
                    if (pkt.isIsoTpFrameSingle) {
                        complete(pkt as Response)
                    } else {
                        // A finished multi-frame reply comes from the assembler; null fails the
                        // command and ends the exchange.
                        val result = handler.instruction.assembler().assembled()
                        if (result == null) {
                            fail(RuntimeException("Result packet is null", NullPointerException()))
                            return true to emptyList()
                        } else
                            complete(result as Response)
                    }
                }
                // Unfinished frames return false together with any reply instructions, such as the
                // one answering a start frame.
                return finished to response
            } else {
                fail(IllegalArgumentException("Received unexpected iso tp packet:$pkt"))
            }
        } else {
            fail(IllegalArgumentException("Received unexpected packet:$pkt"))
        }
        // Reached only after fail, ending the exchange with nothing to send.
        return true to emptyList()
    }

    /**
     * Taken once per instance, so every call returns the same number.
     */
    private val sequence = SequenceCounter.get().next()
    final override fun sequenceNumber(): Int = sequence

    /**
     * Lazy, because property initialisers run before the secondary constructor sets start and
     * length. Example: start 0x0123 gives 0x01, 0x23.
     */
    private val addressBytes: Lazy<ByteArray> = lazy { byteArrayOf((start shr 8).toByte(), start.toByte()) }
    private val lengthBytes: Lazy<ByteArray> = lazy { byteArrayOf((length shr 8).toByte(), length.toByte()) }

    override fun toString(): String {
        return "${super.toString()}: [params:$paramNames][start:$start][len:$length]"
    }

    protected final override fun payload(): ByteArray {
        return ByteArrayBuilder(6).apply {
            append(0x10.toByte()) // cmd
            append(addressBytes.value) // param start
            append(lengthBytes.value) // param len
        }.toByteArray()
    }

    companion object {
        // Lowest offset of the parameters and the span up to the highest end.
        private fun rangeOf(parameters: List<HapParam<*>>): Pair<Int, Int> {
            // Example: parameters at 10 (length 4) and 20 (length 2) give min 10 and max 22, so
            // the result is 10 to 12. An empty list gives Int.MAX_VALUE to -2147483647.
            var (min, max) = Int.MAX_VALUE to 0
            parameters.forEach { hapParam ->
                val end = hapParam.startIndex + hapParam.length
                if (end > max) max = end
                if (hapParam.startIndex < min) min = hapParam.startIndex
            }
            return min to (max - min)
        }
    }
}
