/*
 * Wraps optional factory settings for the drive unit, parsed from JSON that skips unknown fields.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RemoteFactorySettings(
    val driveUnit: RemoteFactorySettingsDriveUnit?
)
