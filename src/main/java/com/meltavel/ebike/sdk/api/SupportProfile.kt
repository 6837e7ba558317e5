/*
 * Five levels keyed by an Int, with lookup by value and cyclic stepping.
 */
package com.meltavel.ebike.sdk.api

enum class SupportProfile(var value: Int) {
    OFF(0),
    ECO(1),
    TOUR(2),
    SPORT(3),
    BOOST(4)
    ;

    companion object {
        /**
         * first throws when no entry matches.
         */
        fun from(value: Int) = values().first { it.value == value }
    }

    val nextSupportProfile: SupportProfile
        get() {
            // BOOST wraps to OFF, and every other level uses value + 1, for example ECO(1) gives
            // TOUR(2).
            return if (this == values().last()) values().first()
            else from(value + 1)
        }
}
