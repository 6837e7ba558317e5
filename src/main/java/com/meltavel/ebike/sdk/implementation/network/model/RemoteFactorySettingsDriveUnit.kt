/*
 * Holds an optional list of support level integers and an optional maxThrustFactor, and ignores
 * unknown JSON fields.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RemoteFactorySettingsDriveUnit(
    val supportLevel: List<Int>?,
    val maxThrustFactor: Int?
)
