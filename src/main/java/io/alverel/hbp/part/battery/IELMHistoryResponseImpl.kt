/*
 * Wraps one exposed history record behind the local response interface. Nothing is cached: every
 * getter reads the wrapped record and converts that value into the local type at the moment it is
 * called.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.Day
import io.alverel.hbp.common.Hour
import io.alverel.hbp.common.Minute
import io.alverel.hbp.common.Month
import io.alverel.hbp.common.Percent
import io.alverel.hbp.common.Year

internal class IELMHistoryResponseImpl(
    private val realIELMHistoryResponse: expose.hbp.battery.IELMHistory.IELMHistoryResponse
) : IELMHistory.IELMHistoryResponse {
    /**
     * A new ELMDateTime is built on each read, so two reads return equal but separate objects.
     */
    override val elmDateTime: ELMDateTime
        get() = ELMDateTime(
            Year(realIELMHistoryResponse.elmDateTime.year.value),
            Month(realIELMHistoryResponse.elmDateTime.month.value),
            Day(realIELMHistoryResponse.elmDateTime.day.value),
            Hour(realIELMHistoryResponse.elmDateTime.hour.value),
            Minute(realIELMHistoryResponse.elmDateTime.min.value)
        )

    override val longTermMode: Boolean
        get() = realIELMHistoryResponse.longTermMode

    override val extendedMode: Boolean
        get() = realIELMHistoryResponse.extendedMode

    override val stateOfCharge: Percent
        get() = Percent(realIELMHistoryResponse.stateOfCharge.value)

    override val stateOfHealth: Percent
        get() = Percent(realIELMHistoryResponse.stateOfHealth.value)

    /**
     * The event type is matched by position. The local EventType must declare its constants in the
     * same order as the exposed one. Otherwise a value maps to the wrong event or falls outside
     * the array.
     */
    override val eventType: EventType
        get() = EventType.values()[realIELMHistoryResponse.eventType.ordinal]
}
