/*
 * Constant lazy log message supplier saying the protocol is exiting.
 */
package ixvoVan

internal object ExitingProtocolLog : () -> Any? {
    override fun invoke(): Any? {
        return "Exiting protocol"
    }
}
