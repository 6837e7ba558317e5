/*
 * Adds a mutable, nullable cacheMid and a suspending destroy to a drive.
 */
package io.alverel.hbp.migrate

interface IPrivateHyenaDrive {
    var cacheMid: String?

    suspend fun destroy()
}
