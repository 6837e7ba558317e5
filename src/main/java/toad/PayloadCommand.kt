package toad

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import isotp.IsoTpReceiverHandler
import seal.HapInstruction
import seal.Step

/**
 * An instruction that sends [payload] and reads its answers in [process], with ISO-TP receivers
 * in [handlers] for answers longer than one frame.
 */
abstract class PayloadCommand<Response> : HapInstruction<Response>() {

    private val handlerList = ArrayList<IsoTpReceiverHandler>()

    fun handlers(): MutableList<IsoTpReceiverHandler> = handlerList

    protected abstract fun payload(): ByteArray

    final override fun marker(): ByteArray = payload()

    protected abstract fun process(pkt: HapPacketV2): Pair<Boolean, List<Step<Any>>>

    final override fun handle(pkt: HapPacketV2): Pair<Boolean, List<HapInstruction<*>>> = process(pkt)

    protected fun deliver(response: Response) {
        complete(response)
    }
}

typealias Command<Response> = PayloadCommand<Response>

typealias IsoTpHandler = IsoTpReceiverHandler

typealias ConsecutiveReceiver = IsoTpReceiverHandler
