/*
 * Exposes the session's existence check, called with true, as a suspending extension.
 */
package io.alverel.hbp.migrate.part.extenderBattery

import bass.DeviceSession

suspend fun DeviceSession<*>.asyncExist(): Boolean {
    return isExists(true)
}
