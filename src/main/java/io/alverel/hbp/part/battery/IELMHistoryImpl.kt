/*
 * Adapts the exposed battery history service to the local IELMHistory interface. Each call
 * converts its argument into the exposed types, delegates, and hands back local types only.
 */
package io.alverel.hbp.part.battery

internal class IELMHistoryImpl(private val realIELMHistory: expose.hbp.battery.IELMHistory) :
    IELMHistory {
    override suspend fun clean(cleanHistory: IELMHistory.HistoryCleanConfig) {
        // The local and exposed Year, Month, Day, Hour and Minute are distinct types, so the
        // date-time is rebuilt field by field from the raw values.
        realIELMHistory.clean(
            expose.hbp.battery.IELMHistory.HistoryCleanConfig(
                expose.hbp.battery.ELMDateTime(
                    expose.base.Year(cleanHistory.elmDateTime.year.value),
                    expose.base.Month(cleanHistory.elmDateTime.month.value),
                    expose.base.Day(cleanHistory.elmDateTime.day.value),
                    expose.base.Hour(cleanHistory.elmDateTime.hour.value),
                    expose.base.Minute(cleanHistory.elmDateTime.min.value)
                )
            )
        )
    }

    override suspend fun getAll(historyConfig: IELMHistory.HistoryConfig): List<IELMHistory.IELMHistoryResponse> {
        // The records are not copied; each wrapper converts a field only when that property is
        // read.
        return realIELMHistory.getAll(
            expose.hbp.battery.IELMHistory.HistoryConfig(
                historyConfig.ignoreCleaned
            )
        ).map { IELMHistoryResponseImpl(it) }
    }
}
