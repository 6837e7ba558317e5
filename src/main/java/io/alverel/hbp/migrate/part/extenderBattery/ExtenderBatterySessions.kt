package io.alverel.hbp.migrate.part.extenderBattery

import bass.DeviceSession
import hapsdk.HapSdk

/**
 * The drive's own (Hyena) range extender battery: the part the device SDK's firmware feature
 * serves (battery 2), whose session that feature is.
 */
internal fun HapSdk.selectPrimary(): DeviceSession<*> = firmware() as DeviceSession<*>

/**
 * The Trek range extender battery: the device SDK's extender battery.
 */
internal fun HapSdk.selectSecondary(): DeviceSession<*> = exBattery()
