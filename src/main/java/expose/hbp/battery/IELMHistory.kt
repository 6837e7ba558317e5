/*
 * Reads and clears battery event history. getAll takes a flag on whether to skip cleaned entries
 * and returns a list of event records with mode flags and charge and health percents. clean takes
 * only an ELMDateTime.
 */
package expose.hbp.battery

import expose.base.Percent
import io.alverel.hap.protocol.v2.packet.parameter.battery.EventType

interface IELMHistory {
    suspend fun getAll(historyConfig: HistoryConfig): List<IELMHistoryResponse>
    suspend fun clean(cleanHistory: HistoryCleanConfig)

    data class HistoryConfig(val ignoreCleaned: Boolean)
    data class HistoryCleanConfig(
        val elmDateTime: ELMDateTime
    )

    interface IELMHistoryResponse {
        val elmDateTime: ELMDateTime
        val eventType: EventType
        val extendedMode: Boolean
        val longTermMode : Boolean
        val stateOfCharge: Percent
        val stateOfHealth: Percent
    }
}
