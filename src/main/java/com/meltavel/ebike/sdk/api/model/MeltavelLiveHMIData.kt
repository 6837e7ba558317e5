package com.meltavel.ebike.sdk.api.model

/**
 * HMI part of each MeltavelLiveData update.
 */
interface MeltavelLiveHMIData {

  /**
   * @return for the supportProfileScale profile in percent (1% to 100%).
   */
  val supportProfileScale: Int

  /**
   * @return TripDistance in km.
   */
  val tripDistance: Double

  val currentScaling: Int
}
