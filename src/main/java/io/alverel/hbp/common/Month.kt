/*
 * Month value accepted from MONTH_CLEAN (0) through 12; otherwise it throws with a custom message.
 */
package io.alverel.hbp.common

class Month(val value: Int): IntLimit(value, MONTH_CLEAN, 12) {
    override val outOfRangeMsg: String
        get() = "The month must be between 1 and 12"

    companion object {
        const val MONTH_CLEAN = 0;
    }
}
