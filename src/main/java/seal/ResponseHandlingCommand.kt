/*
 * Binds HapInstruction's payload and answer hooks to two abstract methods, so a subclass writes
 * only the bytes to send and how each answer is read.
 */
package seal

import io.alverel.hap.protocol.v2.packet.HapPacketV2

/**
 * An instruction that sends [encodePayload] and reads its answers in [handleResponse].
 */
abstract class ResponseHandlingCommand<Response> : HapInstruction<Response>() {

    protected abstract fun encodePayload(): ByteArray

    final override fun marker(): ByteArray = encodePayload()

    protected abstract fun handleResponse(pkt: HapPacketV2): Pair<Boolean, List<HapCommand<Any>>>

    final override fun handle(pkt: HapPacketV2): Pair<Boolean, List<HapInstruction<*>>> = handleResponse(pkt)

    /**
     * Completes the awaited result; a later call keeps the first.
     */
    protected fun onResponse(response: Response) {
        complete(response)
    }
}
