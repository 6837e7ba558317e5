/*
 * Constant lazy log message supplier saying the protocol has exited.
 */
package ixvoVan

internal object ExitedProtocolLog : () -> Any? {
    override fun invoke(): Any? {
        return "Exited protocol"
    }
}
