/*
 * Two-state switch keyed by integer id; fromID maps 1 to On and every other value to Off.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

@Suppress("unused")
enum class HMISwitchType(val id: Int) {
    Off(id = 0),
    On(id = 1),
    ;

    companion object {
        fun fromID(value: Int): HMISwitchType {
            return HMISwitchType.entries.find { it.id == value } ?: Off
        }
    }
}
