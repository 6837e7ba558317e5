/*
 * Pairs a support profile with its thrust factor and an optional default value, implementing the
 * SDK's ThrustFactor interface.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.model.ThrustFactor

data class ThrustFactorData(
    override val profile: SupportProfile,
    override val thrustFactor: Int,
    override val defaultValue: Int?
) : ThrustFactor {

    /**
     * The printed text is labelled DefaultThrustFactor instead of ThrustFactorData.
     */
    override fun toString(): String =
        "DefaultThrustFactor(profile=$profile, thrustFactor=$thrustFactor, defaultValue=$defaultValue)"

    companion object
}
