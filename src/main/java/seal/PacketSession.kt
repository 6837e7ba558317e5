package seal

import io.alverel.hap.protocol.v2.packet.HapPacketV2

/**
 * An instruction that sends [buildPayload] and reads its answers in [parse].
 */
abstract class PacketSession<Response> : HapInstruction<Response>() {

    protected abstract fun buildPayload(): ByteArray

    final override fun marker(): ByteArray = buildPayload()

    /**
     * By default the first answer finishes the exchange without a result.
     */
    protected open fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> = true to emptyList()

    final override fun handle(pkt: HapPacketV2): Pair<Boolean, List<HapInstruction<*>>> = parse(pkt)

    protected fun report(response: Response) {
        complete(response)
    }

    protected fun report(exception: Exception) {
        fail(exception)
    }
}
