/*
 * Base for bounded integers: construction throws IllegalArgumentException unless the value lies
 * within min..max inclusive, and toString prints the bare value.
 */
package io.alverel.hbp.common

abstract class IntLimit(private val value: Int, val min: Int, val max: Int) {

    init {
        if (value !in min..max) {
            throw IllegalArgumentException("The setting not in range, $outOfRangeMsg")
        }
        if (min > max) {
            throw IllegalArgumentException("Min setting should not bigger than max")
        }
    }

    /**
     * This is read from init before subclass fields are set, so overrides return only constants.
     */
    open val outOfRangeMsg: String
        get() = "The ${this::class.simpleName} must be between $min and ${max}"

    override fun toString(): String {
        return value.toString()
    }
}
