/*
 * Lists the stages a connection moves through, from None to Disconnected.
 */
package ixvoVan

enum class ConnectionState {
    None,
    Connecting,
    Connected,
    Disconnecting,
    Disconnected
}
