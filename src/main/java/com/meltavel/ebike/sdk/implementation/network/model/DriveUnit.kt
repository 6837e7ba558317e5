/*
 * Reports the drive unit's firmware version and whether an update is available.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class DriveUnit(
    val firmwareVersion: String,
    val firmwareUpdateAvailable: Boolean
)
