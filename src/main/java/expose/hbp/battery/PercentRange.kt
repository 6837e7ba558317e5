/*
 * An immutable percent range whose upper bound must lie strictly above its lower bound.
 */
package expose.hbp.battery

import expose.base.Percent

data class PercentRange(
    override val upper: Percent,
    override val lower: Percent
) : IPercentRange {

    /**
     * Throws IllegalArgumentException for equal or inverted bounds, for example 50 ~ 50 or 20 ~
     * 80.
     */
    init {
        require(upper.value > lower.value) {
            "Illegal range be setup($upper ~ $lower)."
        }
    }
}
