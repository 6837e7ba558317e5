/*
 * Extender percent range that is checked when it is built and compared through IPercentRange's
 * default isSame.
 */
package expose.hbp.battery

import expose.base.ExtenderPercent

/**
 * invalid case: upper <= lower
 */
data class ExtenderPercentRange(
    override val upper: ExtenderPercent,
    override val lower: ExtenderPercent
) : IPercentRange {
    init {
        // Throws IllegalArgumentException naming both bounds, so no instance holding a bad range
        // can exist.
        require(upper.value > lower.value) { "Illegal range be setup($upper ~ $lower)." }
    }

    override fun isSame(range: IPercentRange) = super.isSame(range)
}
