/*
 * Adapts a battery controller service, fetched through a suspend provider, to IELMControl as three
 * parts: history, charging and logged counters. Each operation asks the provider for the service
 * and sends its request. It checks the reply's exception first and rethrows it wrapped with
 * COMM_FATAL. It then reads the fields inside a try whose failures are rethrown wrapped with
 * RET_FATAL. Results are anonymous objects whose getters return values captured at read time, so
 * reading them never contacts the device again.
 */
package io.alverel.hbp.migrate.part.battery_common

import battery.BatteryController as ElmService
import config.ElmConfig

import expose.base.Day
import expose.base.Hour
import expose.base.Minute
import expose.base.Month
import expose.base.Percent
import expose.base.Year
import expose.base.toPercent
import expose.hbp.battery.ELMDateTime
import expose.hbp.battery.IELMCharging
import expose.hbp.battery.IELMControl
import expose.hbp.battery.IELMHistory
import expose.hbp.battery.IELMLogged
import expose.hbp.battery.PercentRange

import io.alverel.hap.protocol.v2.packet.parameter.battery.EventType

/**
 * The provider is invoked for every device request, including once per log inside history.getAll,
 * so no service instance is held between calls.
 */
internal class ELMControlImpl(
    private val getElmHandler: suspend () -> ElmService
) : IELMControl {
    /**
     * History reads go through getAll, while clean sends one request built from a date and time.
     */
    override val history: IELMHistory = object : IELMHistory {
        // Sends one request per history log of the battery, in log order. The first failure aborts
        // the whole call, and entries gathered so far are discarded.
        override suspend fun getAll(
            historyConfig: IELMHistory.HistoryConfig,
        ): List<IELMHistory.IELMHistoryResponse> {
            // Holds at most HISTORY_LOGS entries; fewer when ignoreCleaned skips cleaned logs. It
            // is returned only if all ten requests succeed.
            val historyList: MutableList<IELMHistory.IELMHistoryResponse> = mutableListOf()
            val ignoreCleaned: Boolean = historyConfig.ignoreCleaned
            (0u until HISTORY_LOGS).forEach { logNumber ->
                val getHistoryConfig = ElmService.GetHistoryConfig(
                    ElmConfig.HistoryLog(logNumber)
                )
                // The provider is called again on each loop pass, so every log is a separate round
                // trip.
                val returenHistory = getElmHandler().getHistory(
                    getHistoryConfig
                )
                // This check sits outside the try, so a communication error keeps the COMM_FATAL
                // message rather than being rewrapped as RET_FATAL.
                returenHistory.exception?.run {
                    throw (Exception(COMM_FATAL, this))
                }
                // Every field is read before the cleaned check. A log that throws while being read
                // fails the whole call even when it would have been skipped.
                try {
                    val historyExtendedMode = returenHistory.isExtendedMode()
                    val historyLongTermMode = returenHistory.getLongTermMode()
                    val historyEventType = returenHistory.getEventType()
                    // Raw values are widened to Int before conversion to Percent; the same pattern
                    // is used for the charging levels.
                    val historyStateOfCharge = returenHistory.getStateOfCharge().toInt().toPercent()
                    val historyStateOfHealth = returenHistory.getStateOfHealth().toInt().toPercent()
                    // The device stores years as an offset from 2000
                    val year = Year(returenHistory.getYear().toInt() + 2000)
                    val month = Month(returenHistory.getMonth().toInt())
                    val day = Day(returenHistory.getDay().toInt())
                    val hour = Hour(returenHistory.getHour().toInt())
                    val minute = Minute(returenHistory.getMinute().toInt())
                    // Month, day, hour and minute are taken from the device unchanged; only the
                    // year is shifted.
                    val historyDateTime = ELMDateTime(
                        year, month, day, hour, minute
                    )
                    // A cleaned log holds no event (EventType.DEFAULT). The check runs only after
                    // every field is parsed.
                    if (ignoreCleaned && historyEventType == EventType.DEFAULT) {
                        // Skips only this entry and continues with the next log.
                        return@forEach
                    }
                    // The anonymous entry captures the local vals above, so each entry keeps its
                    // own log's values.
                    historyList.add(
                        object : IELMHistory.IELMHistoryResponse {
                            override val elmDateTime: ELMDateTime
                                get() = historyDateTime
                            override val eventType: EventType
                                get() = historyEventType
                            override val extendedMode: Boolean
                                get() = historyExtendedMode
                            override val longTermMode: Boolean
                                get() = historyLongTermMode
                            override val stateOfCharge: Percent
                                get() = historyStateOfCharge
                            override val stateOfHealth: Percent
                                get() = historyStateOfHealth
                        }
                    )
                } catch (e: Exception) {
                    // Any failure while reading or converting this log is reported with RET_FATAL,
                    // with the original exception kept as the cause.
                    throw Exception(RET_FATAL, e)
                }
            }
            return historyList
        }

        // Reverses the offset used in getAll: the year value has 2000 subtracted, and the other
        // four fields are passed as they are, the minute coming from the min property.
        override suspend fun clean(cleanHistory: IELMHistory.HistoryCleanConfig) {
            // The device stores years as an offset from 2000
            val request = ElmService.CleanConfig(
                ElmConfig.Time(
                    year = cleanHistory.elmDateTime.year.value - 2000,
                    month = cleanHistory.elmDateTime.month.value,
                    day = cleanHistory.elmDateTime.day.value,
                    hour = cleanHistory.elmDateTime.hour.value,
                    minute = cleanHistory.elmDateTime.min.value,
                )
            )
            // The reply is destructured into a success flag and an error. The error is checked
            // first, so a communication error wins over a false flag.
            getElmHandler().cleanHistory(request).let { (success, error) ->
                error?.run {
                    throw Exception(COMM_FATAL, error)
                }
                if (!success) {
                    // Reached when the device answered without an error but reported no success.
                    throw Exception("Clean history fail.")
                }
            }
        }

    }

    /**
     * get reads the current charging settings. set writes new ones after first calling get.
     */
    override val charging: IELMCharging = object : IELMCharging {
        override suspend fun get(): IELMCharging.IELMChargingResponse {
            // One request returns all four charging values.
            getElmHandler().getChargingInfo().let {
                it.exception?.run {
                    throw Exception(COMM_FATAL, this)
                }
                try {
                    // The term value becomes longTermCharge.
                    val chargingLongTermCharge = it.getTermValue().toInt().toPercent()
                    // Upper and lower are read separately, and their order is not checked here.
                    val chargingStateOfCharge = PercentRange(
                        upper = it.getUpperValue().toInt().toPercent(),
                        lower = it.getLowerValue().toInt().toPercent()
                    )
                    val chargingExtendedMode = it.getExtendedMode()
                    val chargingLongTermMode = it.getLongTermMode()
                    // Values are captured once; the returned object does not refresh them.
                    return object : IELMCharging.IELMChargingResponse {
                        override val extendedMode: Boolean
                            get() = chargingExtendedMode
                        override val longTermCharge: Percent
                            get() = chargingLongTermCharge
                        override val longTermMode: Boolean
                            get() = chargingLongTermMode
                        override val stateOfCharge: PercentRange
                            get() = chargingStateOfCharge
                    }
                } catch (e: Exception) {
                    throw Exception(RET_FATAL, e)
                }
            }
        }

        // The modes requested in chargingConfig choose which values come from the caller and which
        // are copied from the device.
        override suspend fun set(chargingConfig: IELMCharging.IChargingConfig<*>) {
            val isExtender = chargingConfig.extendedMode
            val isLongTerm = chargingConfig.longTermMode
            // This read always runs, even when its result is unused, which happens when long-term
            // is enabled in the last branch. If it throws, set fails before anything is written.
            val originConfig = get()
            // Values of the mode that is not being changed are taken from the current device state
            val request = if (isLongTerm && !isExtender) {
                ElmService.ChargingConfig(
                    isExtender,
                    isLongTerm,
                    originConfig.stateOfCharge.upper.value.toUByte(),
                    originConfig.stateOfCharge.lower.value.toUByte(),
                    chargingConfig.longTermCharging.value.toUByte()
                )
            } else if (isExtender && !isLongTerm) {
                // Extender only: the new range is sent and the device's current long-term level is
                // kept.
                ElmService.ChargingConfig(
                    isExtender,
                    isLongTerm,
                    chargingConfig.extenderChargingRange.upper.value.toUByte(),
                    chargingConfig.extenderChargingRange.lower.value.toUByte(),
                    originConfig.longTermCharge.value.toUByte()
                )
            } else {
                // Both modes set or neither: the new range is sent, with the new long-term level
                // when long-term is enabled and the device's current level otherwise.
                ElmService.ChargingConfig(
                    isExtender,
                    isLongTerm,
                    chargingConfig.extenderChargingRange.upper.value.toUByte(),
                    chargingConfig.extenderChargingRange.lower.value.toUByte(),
                    if (isLongTerm) chargingConfig.longTermCharging.value.toUByte()
                    else originConfig.longTermCharge.value.toUByte()
                )
            }
            // Same success and error handling as clean, with the error checked before the flag.
            getElmHandler().setChargingConfig(request).let { (isSuccess, error) ->
                error?.run {
                    throw Exception(COMM_FATAL, this)
                }
                if (!isSuccess) {
                    // The message includes chargingConfig's string form to show which settings
                    // were rejected.
                    throw Exception("Set charging fail. ($chargingConfig)")
                }
            }
        }
    }

    /**
     * Reads the device's enable and cycle counters in one request.
     */
    override val logged: IELMLogged = object : IELMLogged {
        override suspend fun getLoggedInfo(): IELMLogged.IELMLoggedInfoResponse {
            getElmHandler().getLoggedInfo().let {
                it.exception?.run {
                    throw Exception(COMM_FATAL, this)
                }
                try {
                    // Both counters are read before the response object is built, so a read
                    // failure is wrapped with RET_FATAL.
                    val loggedEnableCount = it.getEnableCount()
                    val loggedCycleCount = it.getCycleCount()
                    return object : IELMLogged.IELMLoggedInfoResponse {
                        override val cycleCount: UInt
                            get() = loggedCycleCount
                        override val enableCount: UInt
                            get() = loggedEnableCount
                    }
                } catch (e: Exception) {
                    // Same wrapping as in the other read paths, with the cause kept.
                    throw Exception(RET_FATAL, e)
                }
            }
        }
    }

    /**
     * RET_FATAL marks failures while converting a reply. COMM_FATAL marks exceptions reported by
     * the service. Both are used as messages with the underlying exception attached as cause.
     */
    companion object {
        const val RET_FATAL = "Convert return information fatal, check cause for detail"
        const val COMM_FATAL = "Communication fatal, check cause for detail"

        /**
         * The battery keeps ten history logs, numbered 0 to 9.
         */
        private const val HISTORY_LOGS = 10u
    }
}
