/*
 * Exposes an underlying charging response through this module's types. Each property is a getter
 * that reads the underlying object on every access, so no values are copied at construction.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.Percent

class IELMChargingResponseImpl(private val realIELMChargingResponse: expose.hbp.battery.IELMCharging.IELMChargingResponse): IELMCharging.IELMChargingResponse {
    override val extendedMode: Boolean
        get() = realIELMChargingResponse.extendedMode
    override val longTermCharge: Percent
        get() = Percent(realIELMChargingResponse.longTermCharge.value)
    override val longTermMode: Boolean
        get() = realIELMChargingResponse.longTermMode
    /**
     * Builds a new PercentRange on each read by copying the raw upper and lower values into
     * Percent.
     */
    override val stateOfCharge: PercentRange
        get() = PercentRange(
            upper = Percent(realIELMChargingResponse.stateOfCharge.upper.value),
            lower = Percent(realIELMChargingResponse.stateOfCharge.lower.value)
        )
}
