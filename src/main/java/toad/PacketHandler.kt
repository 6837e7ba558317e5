/*
 * Routes HapInstruction's payload and answer hooks through two abstract methods, so a subclass
 * supplies only the bytes to send and the handling of each answer.
 */
package toad

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.HapInstruction
import seal.Request

/**
 * An instruction that sends [buildBytes] and reads its answers in [handleResponse].
 */
abstract class PacketHandler<Response> : HapInstruction<Response>() {

    protected abstract fun buildBytes(): ByteArray

    final override fun marker(): ByteArray = buildBytes()

    protected abstract fun handleResponse(pkt: HapPacketV2): Pair<Boolean, List<Request<Any>>>

    final override fun handle(pkt: HapPacketV2): Pair<Boolean, List<HapInstruction<*>>> = handleResponse(pkt)

    /**
     * Completes the awaited result; a later call keeps the first.
     */
    protected fun succeed(response: Response) {
        complete(response)
    }
}
