/*
 * Adapts this module's charging interface to expose.hbp.battery.IELMCharging. get wraps the
 * underlying response in IELMChargingResponseImpl. set converts each config class into its expose
 * counterpart before forwarding it. The conversion copies the raw values of the percents and range
 * bounds into the expose.base types imported here.
 */
package io.alverel.hbp.part.battery

import expose.base.ExtenderPercent
import expose.base.LongTermPercent

internal class IELMChargingImpl(private val realIELMCharging: expose.hbp.battery.IELMCharging): IELMCharging {
    override suspend fun get(): IELMCharging.IELMChargingResponse {
        val response = realIELMCharging.get()
        return IELMChargingResponseImpl(response)
    }

    override suspend fun set(chargingConfig: IELMCharging.IChargingConfig<*>) {
        // Dispatches on the concrete config class; a config of any other class matches no branch,
        // and nothing is sent.
        when (chargingConfig) {
            is IELMCharging.ExtenderChargingConfig -> {
                // Passes upper, then lower, in the same order as this module's
                // ExtenderPercentRange.
                val extenderPercentRange = expose.hbp.battery.ExtenderPercentRange(
                    ExtenderPercent(chargingConfig.extenderChargingRange.upper.value),
                    ExtenderPercent(chargingConfig.extenderChargingRange.lower.value)
                )
                // Only the range is forwarded, so the fixed 60 percent long-term value stays on
                // this side.
                val config = expose.hbp.battery.IELMCharging.ExtenderChargingConfig(
                    extenderPercentRange
                )
                realIELMCharging.set(config)
            }
            is IELMCharging.LongTermChargingConfig -> {
                // Only the long-term value is forwarded, and the fixed flags and the 90 over 10
                // range of LongTermChargingConfig are not.
                val longTermPercent = LongTermPercent(chargingConfig.longTermCharging.value)
                val config = expose.hbp.battery.IELMCharging.LongTermChargingConfig(
                    longTermPercent
                )
                realIELMCharging.set(config)
            }

            is IELMCharging.MixChargingConfig -> {
                val extenderPercentRange = expose.hbp.battery.ExtenderPercentRange(
                    ExtenderPercent(chargingConfig.extenderChargingRange.upper.value),
                    ExtenderPercent(chargingConfig.extenderChargingRange.lower.value)
                )
                val longTermPercent = LongTermPercent(chargingConfig.longTermCharging.value)
                // Forwards both flags and both converted values, in the order extendedMode,
                // longTermMode, range, percent.
                val config = expose.hbp.battery.IELMCharging.MixChargingConfig(
                    chargingConfig.extendedMode,
                    chargingConfig.longTermMode,
                    extenderPercentRange,
                    longTermPercent
                )
                realIELMCharging.set(config)
            }
        }
    }
}
