/*
 * Battery serial number and firmware version, each nullable; unknown JSON fields are skipped when
 * reading.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RemoteBattery(
    val serialNumber: String?,
    val firmwareVersion: String?,
)
