/*
 * Holds a drive unit's optional serial number and firmware version, and ignores unknown JSON
 * fields.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RemoteDriveUnit(
    val serialNumber: String?,
    val firmwareVersion: String?
)
