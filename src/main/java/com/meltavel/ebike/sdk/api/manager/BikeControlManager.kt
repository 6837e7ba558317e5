package com.meltavel.ebike.sdk.api.manager

import com.meltavel.ebike.sdk.api.ControlError
import com.meltavel.ebike.sdk.api.SupportProfile

/**
 * Bike control settings. No method returns a value; each reports through onResult, which receives
 * null when the change completes and a ControlError when it fails.
 */
interface BikeControlManager {
    /**
     * Tries to update the supportProfile.
     *
     *
     * @param supportProfile that should be set.
     * @param onResult registered function that gets called after the change is completed or an error occurred.
     */
    fun setSupportProfile(supportProfile : SupportProfile, onResult : (result : ControlError?) -> Unit)

    /**
     * Updates the support profile scaling (1%-100%) in a range between the MINIMUM PROFILE and the MAXIMUM PROFILE.
     *
     * @param scaling scaling factor (0 - 100), 100%>.
     * @param onResult registered function that gets called after the change is completed or an error occurred.
     */
    fun setSupportProfileScale(scaling : Int, onResult : (result : ControlError?) -> Unit)

    /**
     * Update the current scaling (0 - 100, 100 => full) for a profile.
     * This value is just a scaling factor and does not have to be the same as the profile scaling.
     *
     * @param scaling scaling factor (0 - 100), 100%> 100% => Profile Scaling Factor = Profile Scaling EEPROM
     * @param onResult registered function that gets called after the change is completed or an error occurred.
     */
    fun setCurrentScaling(scaling : Int, onResult : (result : ControlError?) -> Unit)

    /**
     * Update the thrust factor (0 - MAX_THRUSTFACTOR) for a profile.
     *
     * @param supportProfile for which the thrust factor should be changed.
     * @param thrustFactor thrustFactor scaling factor (0 - MAX_THRUSTFACTOR)
     * @param onResult registered function that gets called after the change is completed or an error occurred.
     */
    fun setThrustFactor(supportProfile : SupportProfile, thrustFactor : Int, onResult : (result : ControlError?) -> Unit)

    /**
     * Resets TripDistance
     * @param onResult registered function that gets called after the change is completed or an error occurred.
     */
    fun resetTripDistance(onResult : (result : ControlError?) -> Unit)
}
