/*
 * Interface through which an app reaches each part of one drive; the controller types are imported
 * under feature names.
 */
package hapsdk

import bass.BatteryController as BatteryFeature
import exbattery.ExBattery
import bass.DriveController as InfoFeature
import bass.EBikeController as EbikeFeature
import bass.GearController as GearOffsetFeature
import bass.LockController as LockFeature
import bass.SpeedUnitController as DisplayFeature
import bass.TpmsController as SensorFeature
import bass.DeviceChecker as FirmwareFeature

/**
 * The device SDK of one connected drive: one feature object per part of the bike.
 */
interface HapSdk {
    /**
     * V2 is the only API version listed.
     */
    enum class ApiVersion {
        V2
    }

    fun battery(): BatteryFeature

    fun info(): InfoFeature

    fun lock(): LockFeature

    fun firmware(): FirmwareFeature

    fun gearOffset(): GearOffsetFeature

    fun ebike(): EbikeFeature

    /**
     * Unlike the other accessors, this one returns a part with its own listener and make instead
     * of a controller.
     */
    fun exBattery(): ExBattery

    fun display(): DisplayFeature

    fun sensor(): SensorFeature

    fun destroy()
}
