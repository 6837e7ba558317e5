package ixvoVan

import logging.logger
import otter.PacketTransport
import seal.HapInstruction
import solratix.EventLog

/**
 * Writes the protocol's transport reports to the SDK log: the instruction as
 * [RequestInfoAdapter] describes it, with its attributes and the report's extras.
 */
internal class PacketListener : PacketTransport.Listener<HapInstruction<*>> {
    private val adapter = RequestInfoAdapter()

    override fun onReport(
        transport: PacketTransport<HapInstruction<*>>,
        level: EventLog.Level,
        item: HapInstruction<*>,
        error: Throwable?,
        extra: Map<String, Any>,
        brand: String
    ) {
        if (adapter.isSkip(item)) return
        val message = { "[${transport.name}/$brand] ${adapter.contentMsg(item)} ${adapter.baseCustomerDataMap(item) + extra}" }
        when (level) {
            EventLog.Level.DEBUG -> logger().debug(error, message)
            EventLog.Level.INFO -> logger().info(error, message)
            EventLog.Level.WARN -> logger().warn(error, message)
            EventLog.Level.ERROR -> logger().error(error, message)
        }
    }
}
