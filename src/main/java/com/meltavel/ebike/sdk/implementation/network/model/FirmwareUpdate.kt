/*
 * Wraps the drive unit's firmware state, its only field.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class FirmwareUpdate(
    val driveUnit: DriveUnit
)
