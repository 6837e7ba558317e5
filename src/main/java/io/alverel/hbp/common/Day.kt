/*
 * Day value accepted from DAY_CLEAN (0) through 31; otherwise it throws with a custom message.
 */
package io.alverel.hbp.common

class Day(val value: Int) : IntLimit(value, DAY_CLEAN, 31) {
    override val outOfRangeMsg: String
        get() = "The day must be between 1 and 31"

    companion object {
        const val DAY_CLEAN = 0;
    }
}
