/*
 * Constant lazy log message supplier saying the protocol is initialising.
 */
package ixvoVan

internal object InitProtocolLog : () -> Any? {
    override fun invoke(): Any? {
        return "Init protocol"
    }
}
