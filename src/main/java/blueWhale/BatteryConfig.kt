package blueWhale

import io.alverel.hap.protocol.v2.packet.parameter.battery.EventType

/**
 * What the battery's extended-life-mode (ELM) requests answer.
 */
object BatteryConfig {
    /**
     * The charging mode and its limits, as the battery reports them.
     */
    class ChargingInfo(val isSuccess: Boolean, val exception: Exception? = null) {
        private var extendedMode = false
        private var longTermMode = false
        private var upperValue = 0u
        private var lowerValue = 0u
        private var termValue = 0u

        fun setExtendedMode(value: Boolean) { extendedMode = value }
        fun getExtendedMode(): Boolean = extendedMode
        fun setLongTermMode(value: Boolean) { longTermMode = value }
        fun getLongTermMode(): Boolean = longTermMode
        fun setUpperValue(value: UInt) { upperValue = value }
        fun getUpperValue(): UInt = upperValue
        fun setLowerValue(value: UInt) { lowerValue = value }
        fun getLowerValue(): UInt = lowerValue
        fun setTermValue(value: UInt) { termValue = value }
        fun getTermValue(): UInt = termValue
    }

    /**
     * How often the extended-life mode was enabled and how many cycles it ran.
     */
    class LoggedInfo(val isSuccess: Boolean, val exception: Exception? = null) {
        private var enableCount = 0u
        private var cycleCount = 0u

        fun setEnableCount(value: UInt) { enableCount = value }
        fun getEnableCount(): UInt = enableCount
        fun setCycleCount(value: UInt) { cycleCount = value }
        fun getCycleCount(): UInt = cycleCount
    }
}

/**
 * The time of a history record; the year counts from 2000.
 */
class TimeConfig(
    private val year: UInt,
    private val month: UInt,
    private val day: UInt,
    private val hour: UInt,
    private val minute: UInt
) {
    fun getYear(): UInt = year
    fun getMonth(): UInt = month
    fun getDay(): UInt = day
    fun getHour(): UInt = hour
    fun getMinute(): UInt = minute
}

/**
 * One history record of the extended-life mode. The battery controller reads it, as
 * battery.HistorySettings, under the same names.
 */
class HistoryInfo(
    private val eventType: EventType,
    private val extendedMode: Boolean,
    private val longTermMode: Boolean,
    private val stateOfCharge: UInt,
    private val stateOfHealth: UInt
) {
    fun getEventType(): EventType = eventType
    fun isExtendedMode(): Boolean = extendedMode
    fun getLongTermMode(): Boolean = longTermMode
    fun getStateOfCharge(): UInt = stateOfCharge
    fun getStateOfHealth(): UInt = stateOfHealth
}
