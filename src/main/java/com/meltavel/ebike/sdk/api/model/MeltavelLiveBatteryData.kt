package com.meltavel.ebike.sdk.api.model

/**
 * Battery values carried in MeltavelLiveData.batteryData.
 */
interface MeltavelLiveBatteryData {
    val actualCurrent: Double
    val actualVoltage: Double
    val batteryLevelAbsolute: Int
    val batteryLevelRelative: Int

    /**
     * @return temperature of the battery in degrees Celsius °C.
     */
    val temperature: Int

    val isCharging: Boolean
}
