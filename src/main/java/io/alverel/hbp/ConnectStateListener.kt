/*
 * Callback for receiving a ConnectState when a connection state change is reported.
 */
package io.alverel.hbp

interface ConnectStateListener {
    fun onStateChanged(state: ConnectState)
}
