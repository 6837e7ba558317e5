package io.alverel.hbp.migrate.part.extenderBattery

import bass.Peripheral

/**
 * Suspending wrapper that forwards to isExists, always passing true.
 */
suspend fun Peripheral.asyncExist(): Boolean {
    return isExists(true)
}
