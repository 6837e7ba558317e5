package io.alverel.hbp.migrate.part.controller

import bass.DriveController
import hapsdk.HapSdk
import walrus.HapParam

/**
 * The drive's parameter table, which holds the levels' assist values and pedal responses.
 */
internal fun HapSdk.assistChannel(): DriveController = info()

internal fun HapSdk.pedalChannel(): DriveController = info()

/**
 * Reads the parameters given (null entries aside), from the drive when [refresh].
 */
internal suspend fun DriveController.writeArray(parameters: Array<HapParam<*>?>, refresh: Boolean) =
    readParameterArray(parameters.filterNotNull().toTypedArray(), refresh)

/**
 * Writes the parameters given (null entries aside).
 */
internal suspend fun DriveController.writeArray(parameters: Array<HapParam<*>?>) =
    writeParameters(parameters.filterNotNull())
