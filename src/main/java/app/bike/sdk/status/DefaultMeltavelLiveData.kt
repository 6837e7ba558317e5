/*
 * Bundles one live snapshot from the drive unit, the battery and the display. It derives motor
 * power from battery current and voltage, and it merges drive-unit error bits with labelled
 * battery states into one set of flag strings.
 */
package app.bike.sdk.status

import app.db.util.getBit
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import kotlin.math.abs

data class DefaultMeltavelLiveData(
    override val driveUnitData: LiveDriveUnitData,
    override val batteryData: LiveBatteryData,
    override val hmiData: LiveHmiData,
) : MeltavelLiveData {
    /**
     * abs keeps the result positive when the current is negative. For example, 10 A at 36 V gives
     * 10 * 0.8 * 36 = 288.
     */
    override val driveUnitPower: Double get() = abs(this.batteryData.actualCurrent * 0.8 * this.batteryData.actualVoltage)

    fun getActiveFlags(): Set<String> {
        val rawValue = driveUnitData.rawValue
        // Error bits are only decoded if the raw value is long enough to hold the highest error code
        val errorCodes = (
            if (rawValue != null &&
                rawValue.size * 8 > ErrorCode.values().asSequence().maxByOrNull { it.code }!!.code
            ) {
                // Each ErrorCode whose bit is set in the payload is kept.
                ErrorCode.values().filter { rawValue.getBit(it.code) }.toSet()
            } else {
                null
            }
            ).orEmpty()
            .map { it.code.toString() }

        // A null result from getStates becomes empty, and states with a null or empty label are
        // dropped, so the non-null assertion below cannot fail.
        val stateErrors = batteryData.getStates()
            ?.filter { !it.label.isNullOrEmpty() }
            ?.toSet()
            .orEmpty()
            .map { it.label!! }

        // Error codes appear as their number in text and states as their label; the set drops any
        // string that repeats.
        return (errorCodes + stateErrors).toSet()
    }

    override fun toString(): String =
        "DefaultMeltavelLiveData(driveUnitData=$driveUnitData, batteryData=$batteryData, hmiData=$hmiData)"

    companion object
}
