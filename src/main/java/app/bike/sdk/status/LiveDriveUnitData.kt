/*
 * Holds one drive-unit reading with raw integer values next to their scaled doubles, plus the raw
 * byte payload that DefaultMeltavelLiveData scans for error bits.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.model.MeltavelLiveDriveUnitData

data class LiveDriveUnitData(
    val rawBikeSpeed: Int,
    val rawEstimatedRange: Int,
    val rawOdometer: Int,
    val rawPedalTorque: Int,
    val rawTreadleCadence: Int,
    override val bikeSpeed: Double,
    override val treadleCadence: Double,
    override val treadlePower: Int,
    override val supportProfile: SupportProfile,
    override val odometer: Double,
    override val pedalTorque: Double,
    override val pushingHelp: Boolean,
    override val motorTemperature: Int,
    override val estimatedRange: Double,
    override val light: Boolean,
    val rawValue: ByteArray?,
) : MeltavelLiveDriveUnitData {

    /**
     * Equality compares the raw integers instead of the scaled doubles bikeSpeed, treadleCadence,
     * odometer, pedalTorque and estimatedRange. It also compares the flags, profile, treadle
     * power, motor temperature and the rawValue content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LiveDriveUnitData

        if (rawBikeSpeed != other.rawBikeSpeed) return false
        if (treadlePower != other.treadlePower) return false
        if (rawTreadleCadence != other.rawTreadleCadence) return false
        if (supportProfile != other.supportProfile) return false
        if (rawOdometer != other.rawOdometer) return false
        if (rawPedalTorque != other.rawPedalTorque) return false
        if (pushingHelp != other.pushingHelp) return false
        if (motorTemperature != other.motorTemperature) return false
        if (rawEstimatedRange != other.rawEstimatedRange) return false
        if (light != other.light) return false
        // Two null payloads count as equal, and a null payload never equals a non-null one;
        // otherwise the bytes are compared by content.
        if (rawValue != null) {
            if (other.rawValue == null) return false
            if (!rawValue.contentEquals(other.rawValue)) return false
        } else if (other.rawValue != null) return false

        return true
    }

    /**
     * Mixes the raw integers, profile, flags and temperature with the factor 31, starting from
     * rawBikeSpeed.
     */
    override fun hashCode(): Int {
        var result = rawBikeSpeed
        result = 31 * result + rawTreadleCadence
        result = 31 * result + rawTreadleCadence
        result = 31 * result + supportProfile.hashCode()
        result = 31 * result + rawOdometer
        result = 31 * result + rawPedalTorque
        result = 31 * result + pushingHelp.hashCode()
        result = 31 * result + motorTemperature
        result = 31 * result + rawEstimatedRange
        result = 31 * result + light.hashCode()
        // A null payload adds 0, so a missing payload hashes as a constant instead of failing.
        result = 31 * result + (rawValue?.contentHashCode() ?: 0)
        return result
    }

    /**
     * contentToString prints the payload's bytes, or null when there is no payload.
     */
    override fun toString(): String =
        "DefaultMeltavelLiveDriveUnitData(rawBikeSpeed=$rawBikeSpeed, rawEstimatedRange=$rawEstimatedRange, " +
            "rawOdometer=$rawOdometer, rawPedalTorque=$rawPedalTorque, rawTreadleCadence=$rawTreadleCadence, " +
            "bikeSpeed=$bikeSpeed, treadleCadence=$treadleCadence, treadlePower=$treadlePower, " +
            "supportProfile=$supportProfile, odometer=$odometer, pedalTorque=$pedalTorque, " +
            "pushingHelp=$pushingHelp, motorTemperature=$motorTemperature, estimatedRange=$estimatedRange, " +
            "light=$light, rawValue=${rawValue.contentToString()})"

    companion object
}
