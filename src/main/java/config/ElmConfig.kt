package config

/**
 * Settings sent with the battery's extended-life-mode (ELM) requests.
 */
object ElmConfig {
    class ChargingConfig(
        val extendedMode: Boolean,
        val longTermMode: Boolean,
        val extendedUpper: UByte,
        val extendedLower: UByte,
        val termValue: UByte
    )

    /**
     * One of the battery's history logs, numbered from 0.
     */
    class HistoryLog(val number: UInt)

    class GetHistoryConfig(val historyLog: HistoryLog)

    /**
     * A time of day and date; the year counts from 2000.
     */
    class Time(val minute: Int, val hour: Int, val day: Int, val month: Int, val year: Int)

    class CleanHistoryConfig(val time: Time)
}
