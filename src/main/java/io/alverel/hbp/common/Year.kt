/*
 * Year accepted from 2000 through 2255 inclusive; other values throw on construction.
 */
package io.alverel.hbp.common

class Year(val value: Int): IntLimit(value, min = 2000, max = 2255){
    override val outOfRangeMsg: String
        get() = "The year must be 2000 or later."
}
