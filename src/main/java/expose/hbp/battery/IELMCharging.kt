/*
 * Describes reading and writing battery charging modes: get returns the current extended and
 * long-term flags with their percent values, and set accepts any config variant. The three config
 * classes differ in which mode they switch on, and two of them fix the fields they do not take as
 * arguments.
 */
package expose.hbp.battery

import expose.base.LongTermPercent
import expose.base.Percent
import expose.base.ePercent
import expose.base.toPercent

interface IELMCharging {
    suspend fun get(): IELMChargingResponse
    suspend fun set(chargingConfig: IChargingConfig<*>)

    interface IELMChargingResponse {
        val extendedMode: Boolean
        val longTermCharge: Percent
        val longTermMode: Boolean
        val stateOfCharge: PercentRange
    }

    /**
     * Out-variance lets a config with a narrower range type be passed where
     * IChargingConfig<IPercentRange> or IChargingConfig<*> is expected.
     */
    sealed interface IChargingConfig<out T : IPercentRange> {
        val extendedMode: Boolean
        val extenderChargingRange: T
        val longTermCharging: Percent
        val longTermMode: Boolean
    }

    /**
     * The constructor is internal, so only code in the same module can set both flags and both
     * values freely.
     */
    class MixChargingConfig internal constructor(
        /**
         * Extender mode enable or disable.
         */
        override val extendedMode: Boolean,
        /**
         * Long term charge mode enable or disable.
         */
        override val longTermMode: Boolean,
        /**
         * The battery range to keep when using **extender** mode.
         */
        override val extenderChargingRange: ExtenderPercentRange,
        /**
         * Specify the battery percentage to keep when using **long-term** mode.
         */
        override val longTermCharging: LongTermPercent
    ) : IChargingConfig<ExtenderPercentRange>

    class ExtenderChargingConfig(
        override val extenderChargingRange: ExtenderPercentRange
    ) : IChargingConfig<ExtenderPercentRange> {
        override val extendedMode: Boolean = true
        override val longTermMode: Boolean = false
        /**
         * Fixed at 60 even though long-term mode is off, so this config still supplies every
         * field.
         */
        override val longTermCharging: Percent = 60.toPercent()
    }

    class LongTermChargingConfig(override val longTermCharging: LongTermPercent) :
        IChargingConfig<ExtenderPercentRange> {
        /**
         * Fixed extender range of 90% ~ 10%.
         */
        override val extenderChargingRange: ExtenderPercentRange =
            ExtenderPercentRange(90.ePercent(), 10.ePercent())
        override val longTermMode: Boolean = true
        override val extendedMode: Boolean = false
    }
}
