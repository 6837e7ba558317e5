/*
 * Defines how the ELM charging configuration is read and written. set takes one of three
 * IChargingConfig classes, and get returns an IELMChargingResponse. The three configs differ in
 * which values the caller supplies. MixChargingConfig takes every value. ExtenderChargingConfig
 * and LongTermChargingConfig fill the values the caller does not supply with fixed ones.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.LongTermPercent
import io.alverel.hbp.common.Percent
import io.alverel.hbp.common.ePercent
import io.alverel.hbp.common.toPercent

interface IELMCharging {

    /**
     * T is the type of the extender range, and every config class here uses ExtenderPercentRange.
     */
    interface IChargingConfig<T: IPercentRange> {
        val extendedMode: Boolean
        val extenderChargingRange: T
        val longTermCharging: Percent
        val longTermMode: Boolean
    }

    /**
     * Lets the caller choose both mode flags and both values independently.
     */
    class MixChargingConfig(
        extendedMode: Boolean,
        longTermMode: Boolean,
        extenderChargingRange: ExtenderPercentRange,
        longTermCharging: LongTermPercent,
    ) : IChargingConfig<ExtenderPercentRange> {
        override val extendedMode: Boolean = extendedMode
        override val extenderChargingRange: ExtenderPercentRange = extenderChargingRange
        /**
         * Overrides the interface's Percent with the narrower LongTermPercent type.
         */
        override val longTermCharging: LongTermPercent = longTermCharging
        override val longTermMode: Boolean = longTermMode
    }

    class ExtenderChargingConfig(
        extenderChargingRange: ExtenderPercentRange,
    ) : IChargingConfig<ExtenderPercentRange> {
        override val extendedMode: Boolean = true
        override val extenderChargingRange: ExtenderPercentRange = extenderChargingRange
        /**
         * Fixed at 60 percent, stored as a plain Percent, while longTermMode is false.
         */
        override val longTermCharging: Percent = 60.toPercent()
        override val longTermMode: Boolean = false
    }

    class LongTermChargingConfig(
        longTermCharging: LongTermPercent
    ) : IChargingConfig<ExtenderPercentRange> {
        override val extendedMode: Boolean = false
        /**
         * Fixed range of 90 over 10, which passes the ExtenderPercentRange check that upper
         * exceeds lower.
         */
        override val extenderChargingRange: ExtenderPercentRange = ExtenderPercentRange(90.ePercent(), 10.ePercent())
        override val longTermCharging: LongTermPercent = longTermCharging
        override val longTermMode: Boolean = true
    }

    interface IELMChargingResponse {
        val extendedMode: Boolean
        val longTermCharge: Percent
        val longTermMode: Boolean
        val stateOfCharge: PercentRange
    }

    suspend fun get(): IELMChargingResponse
    /**
     * Takes a star-projected config, so a config with any range type can be passed.
     */
    suspend fun set(chargingConfig: IChargingConfig<*>)
}
