package io.alverel.hbp.migrate.part.extenderBattery

import bass.DeviceSession
import hapsdk.HapSdk

/**
 * The drive's own range extender battery. The device SDK has no target for it (its extender
 * battery is the Trek one), so it can not be selected.
 */
internal fun HapSdk.selectPrimary(): DeviceSession<*> =
    throw UnsupportedOperationException("The device SDK has no target for the drive's own range extender battery.")

/**
 * The Trek range extender battery: the device SDK's extender battery.
 */
internal fun HapSdk.selectSecondary(): DeviceSession<*> = exBattery()
