/*
 * Pairs an upper and a lower ExtenderPercent.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.ExtenderPercent

data class ExtenderPercentRange(
    override val upper: ExtenderPercent,
    override val lower: ExtenderPercent
): IPercentRange {
    init {
        // Upper must be strictly above lower, so (90, 10) passes, while (50, 50) or (10, 90)
        // throws IllegalArgumentException.
        require(upper.value > lower.value) {
            "Illegal range be setup($upper ~ $lower)."
        }
    }
}
