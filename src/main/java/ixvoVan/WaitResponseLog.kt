/*
 * Builds a lazy log line with the connection's pending-response map size, its request id pool and
 * the pool size.
 */
package ixvoVan

internal class WaitResponseLog(private val manager: ProtocolConnection) : () -> String {
    override fun invoke(): String {
        return "Will process waitResponseInstructionMap:${manager.waitResponseInstructionMap.size}" +
                " - request ids:${manager.requestIdPool}" +
                " - ${manager.requestIdPool.size}"
    }
}
