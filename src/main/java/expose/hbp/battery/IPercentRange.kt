/*
 * A sealed pair of upper and lower percents, where isSame compares both bounds by their value
 * fields rather than by type.
 */
package expose.hbp.battery

import expose.base.Percent

sealed interface IPercentRange {
    val upper: Percent
    val lower: Percent

    fun isSame(other: IPercentRange) : Boolean {
        return upper.value == other.upper.value && lower.value == other.lower.value
    }
}
