/*
 * Holds a validated percentage range.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.Percent

data class PercentRange(override val upper: Percent, override val lower: Percent) : IPercentRange {
    init {
        // Upper must be strictly above lower, so 80 and 20 pass while 50 and 50 throw.
        if (upper.value <= lower.value) {
            throw IllegalArgumentException("Illegal range be setup($upper ~ $lower).")
        }
    }
}
