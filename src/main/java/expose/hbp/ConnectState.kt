/*
 * Four connection states, two of them transitional: Connecting and Disconnecting.
 */
package expose.hbp

enum class ConnectState {
    Connecting, Connected, Disconnecting, Disconnected
}
