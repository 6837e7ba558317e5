/*
 * Declares the battery history contract: getAll returns records carrying a date-time, two mode
 * flags, charge and health percentages and an event type, and clean takes a date-time.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.Percent

interface IELMHistory {
    interface IELMHistoryResponse {
        val elmDateTime: ELMDateTime
        val longTermMode: Boolean
        val extendedMode: Boolean
        val stateOfCharge: Percent
        val stateOfHealth: Percent
        val eventType: EventType
    }

    data class HistoryConfig(val ignoreCleaned: Boolean)
    data class HistoryCleanConfig(val elmDateTime: ELMDateTime)

    suspend fun getAll(historyConfig: HistoryConfig): List<IELMHistoryResponse>
    suspend fun clean(cleanHistory: HistoryCleanConfig)
}
