/*
 * Abstracts choosing a device session for the extender battery, suspending until one is chosen.
 */
package io.alverel.hbp.migrate.part.extenderBattery

import bass.DeviceSession

interface ExtenderBatteryPeripheralSelector {
    suspend fun selectPeripheral(): DeviceSession<*>
}
