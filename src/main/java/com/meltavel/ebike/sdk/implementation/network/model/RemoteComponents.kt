/*
 * Groups the optional drive unit, display and battery parts read from JSON, skipping unknown
 * fields.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RemoteComponents(
    val driveUnit: RemoteDriveUnit?,
    val display: RemoteDisplay?,
    val battery: RemoteBattery?
)
