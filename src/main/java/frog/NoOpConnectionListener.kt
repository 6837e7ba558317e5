/*
 * Listener that ignores both connection callbacks, for callers needing no reaction.
 */
package frog

import flounder.ConnectionListener

object NoOpConnectionListener : ConnectionListener {
    override fun onConnected() = Unit
    override fun onDisconnected() = Unit
}
