/*
 * Connection lifecycle: two steady states and the two transitions between them.
 */
package io.alverel.hbp

enum class ConnectState {
    Connecting,
    Connected,
    Disconnecting,
    Disconnected,
}
