/*
 * Holds one battery reading with raw and scaled current and voltage, plus a state register whose
 * bits decode into BatteryState values. isCharging and DefaultMeltavelLiveData.getActiveFlags both
 * read those decoded states through getStates.
 */
package app.bike.sdk.status

import app.db.util.getBit
import com.meltavel.ebike.sdk.api.model.MeltavelLiveBatteryData

data class LiveBatteryData(
    val rawActualCurrent: Int,
    val rawActualVoltage: Int,
    override val batteryLevelRelative: Int,
    override val batteryLevelAbsolute: Int,
    override val actualCurrent: Double,
    override val actualVoltage: Double,
    override val temperature: Int,
    val stateRegister: ByteArray
) : MeltavelLiveBatteryData {

    /**
     * A register too short to decode gives null here, so the battery then reads as not charging.
     */
    override val isCharging: Boolean get() = this.getStates()?.contains(BatteryState.Charging) ?: false

    // Decodes the state register bits; null if the register is too short to hold the highest state code
    fun getStates(): Set<BatteryState>? {
        val bitCount = stateRegister.size * 8
        // For example, a 2-byte register has 16 bits and is decoded only when the highest state
        // code is at most 15.
        return if (bitCount > BatteryState.values().asSequence().maxByOrNull { it.code }!!.code) {
            // Each state whose code bit is set in the register is included.
            BatteryState.values().filter { stateRegister.getBit(it.code) }.toSet()
        } else {
            null
        }
    }

    /**
     * Equality skips rawActualCurrent and rawActualVoltage and compares the register by content,
     * because == on arrays would compare references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LiveBatteryData

        if (batteryLevelRelative != other.batteryLevelRelative) return false
        if (batteryLevelAbsolute != other.batteryLevelAbsolute) return false
        if (actualCurrent != other.actualCurrent) return false
        if (actualVoltage != other.actualVoltage) return false
        if (temperature != other.temperature) return false
        if (!stateRegister.contentEquals(other.stateRegister)) return false

        return true
    }

    /**
     * Built from the same fields as equals, so equal readings hash alike.
     */
    override fun hashCode(): Int {
        var result = batteryLevelRelative
        result = 31 * result + batteryLevelAbsolute
        result = 31 * result + actualCurrent.hashCode()
        result = 31 * result + actualVoltage.hashCode()
        result = 31 * result + temperature
        result = 31 * result + stateRegister.contentHashCode()
        return result
    }

    override fun toString(): String =
        "DefaultMeltavelLiveBatteryData(rawActualCurrent=$rawActualCurrent, rawActualVoltage=$rawActualVoltage, " +
            "batteryLevelRelative=$batteryLevelRelative, batteryLevelAbsolute=$batteryLevelAbsolute, " +
            "actualCurrent=$actualCurrent, actualVoltage=$actualVoltage, temperature=$temperature, " +
            "stateRegister=${stateRegister.contentToString()})"

    companion object
}
