package com.meltavel.ebike.sdk.api.model

import com.meltavel.ebike.sdk.api.SupportProfile

/**
 * Drive unit part of each MeltavelLiveData update.
 */
interface MeltavelLiveDriveUnitData {
    /**
     * Same SupportProfile type accepted by BikeControlManager.setSupportProfile.
     */
    val supportProfile : SupportProfile
    /**     @return speed of the bike in km/h (0 to 100).   */
    val bikeSpeed: Double

    val treadleCadence: Double

    /**     @return power input of the rider  in watts (0 to 4000).   */
    val treadlePower: Int

    /**      @return estimated range of the bike in kilometers.   */
    val estimatedRange: Double

    val odometer: Double
    val motorTemperature: Int

    val pedalTorque: Double

    val pushingHelp: Boolean

    val light: Boolean
}
