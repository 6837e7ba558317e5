/*
 * Maps integer ids to display types.
 */
package com.lanvedex.mapviewer.jni.enums

enum class DisplayType(val id: Int) {
    DISPLAY_UNKNOWN(0),
    DISPLAY_TQ_HPR(1),
    DISPLAY_TQ_HPR_TREK(2),
    DISPLAY_TQ_HPR_COLOR(3),
    DISPLAY_TQ_HPR_COLOR_IOT(4);

    companion object {
        /**
         * Scans entries; an unmatched id such as 7 yields DISPLAY_UNKNOWN, never null.
         */
        @JvmStatic
        fun fromId(id: Int): DisplayType = entries.find { it.id == id } ?: DISPLAY_UNKNOWN
    }
}
