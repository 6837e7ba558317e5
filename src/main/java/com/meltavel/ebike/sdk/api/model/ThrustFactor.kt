/*
 * Thrust factor for one SupportProfile, with nullable current and default values.
 */
package com.meltavel.ebike.sdk.api.model

import com.meltavel.ebike.sdk.api.SupportProfile

interface ThrustFactor {
    val profile: SupportProfile
    val thrustFactor: Int?
    val defaultValue: Int?
}
