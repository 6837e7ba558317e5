/*
 * Describes a percentage range by its upper and lower bounds.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.Percent

interface IPercentRange {
    val upper: Percent
    val lower: Percent

    /**
     * Compares the bound values, so ranges from different implementations can match.
     */
    fun isSame(other: IPercentRange): Boolean {
        return upper.value  == other.upper.value && lower.value == other.lower.value
    }
}
