package handler

import toad.ConsecutivePacketHandler
import toad.IsoTpStartCommand

/**
 * A request sent as an ISO-TP first frame of [buildPacket], whose answers go to the handlers of
 * [decoders].
 */
abstract class PacketHandler<Response> : IsoTpStartCommand<Response>() {

    protected abstract fun buildPacket(): ByteArray

    final override fun marker(): ByteArray = buildPacket()

    fun decoders(): List<ConsecutivePacketHandler> = handlers()
}
