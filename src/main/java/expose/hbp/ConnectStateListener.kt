/*
 * Callback given the new ConnectState whenever a drive's connection changes.
 */
package expose.hbp

interface ConnectStateListener {
    fun onStateChanged(state: ConnectState)
}
