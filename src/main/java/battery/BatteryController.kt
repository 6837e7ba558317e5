/*
 * Declares the ELM requests for one battery. Setting the charging configuration and clearing
 * history each return a success flag paired with any exception. The reads return result types
 * taken from BatteryConfig and ElmConfig through the aliases. HistoryResult carries the success
 * flag and exception of a history read, and its record fields are filled afterwards through the
 * setters.
 */
package battery

import blueWhale.BatteryConfig
import blueWhale.HistoryInfo
import config.ElmConfig
import io.alverel.hap.protocol.v2.packet.parameter.battery.EventType

/**
 * The battery's extended-life-mode (ELM) requests. Each call returns its failure instead of
 * throwing it.
 */
interface BatteryController {
    /**
     * Lets callers name the config and result types through this interface without importing
     * ElmConfig or BatteryConfig.
     */
    typealias ChargingConfig = ElmConfig.ChargingConfig
    typealias CleanConfig = ElmConfig.CleanHistoryConfig
    typealias GetHistoryConfig = ElmConfig.GetHistoryConfig
    typealias ChargingInfoResult = BatteryConfig.ChargingInfo
    typealias LoggedInfoResult = BatteryConfig.LoggedInfo

    suspend fun setChargingConfig(config: ChargingConfig): Pair<Boolean, Exception?>

    suspend fun getLoggedInfo(): LoggedInfoResult

    suspend fun getChargingInfo(): ChargingInfoResult

    suspend fun cleanHistory(cleanConfig: CleanConfig): Pair<Boolean, Exception?>

    suspend fun getHistory(historyConfig: GetHistoryConfig): HistoryResult

    /**
     * The latest history record: its time, then what was recorded.
     */
    class HistoryResult(val isSuccess: Boolean, val exception: Exception?) {
        /**
         * Every field keeps its default until its setter is called, so an unfilled result reports
         * a time of zero, DEFAULT as the event, both modes false, and zero charge and health.
         */
        private var year = 0u
        private var month = 0u
        private var day = 0u
        private var hour = 0u
        private var minute = 0u
        private var eventType = EventType.DEFAULT
        private var extendedMode = false
        private var longTermMode = false
        /**
         * The setters store any UInt as given, with no range check on charge, health or the time
         * fields.
         */
        private var stateOfCharge = 0u
        private var stateOfHealth = 0u

        fun setYear(value: UInt) { year = value }
        fun getYear(): UInt = year
        fun setMonth(value: UInt) { month = value }
        fun getMonth(): UInt = month
        fun setDay(value: UInt) { day = value }
        fun getDay(): UInt = day
        fun setHour(value: UInt) { hour = value }
        fun getHour(): UInt = hour
        fun setMinute(value: UInt) { minute = value }
        fun getMinute(): UInt = minute
        fun setEventType(value: EventType) { eventType = value }
        fun getEventType(): EventType = eventType
        fun setExtendedMode(value: Boolean) { extendedMode = value }
        fun isExtendedMode(): Boolean = extendedMode
        fun setLongTermMode(value: Boolean) { longTermMode = value }
        fun getLongTermMode(): Boolean = longTermMode
        fun setStateOfCharge(value: UInt) { stateOfCharge = value }
        fun getStateOfCharge(): UInt = stateOfCharge
        fun setStateOfHealth(value: UInt) { stateOfHealth = value }
        fun getStateOfHealth(): UInt = stateOfHealth
    }
}

/**
 * A history record's content, as the history request answers it.
 */
typealias HistorySettings = HistoryInfo
