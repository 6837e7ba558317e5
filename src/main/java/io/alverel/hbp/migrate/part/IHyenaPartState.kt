/*
 * Declares the callbacks a part state gets on connect, disconnect and destroy.
 */
package io.alverel.hbp.migrate.part

interface IHyenaPartState {
    fun onConnected()

    fun onDisconnected()

    fun destroy()
}
