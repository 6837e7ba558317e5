/*
 * Maps a numeric unit ID to Metric or Imperial, and falls back to Metric for any ID it does not
 * know.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

enum class HMIUnitType(val id: Int) {
    Metric(0x0),
    Imperial(0x1),
    ;

    companion object {
        fun fromID(value: Int): HMIUnitType {
            return HMIUnitType.entries.find { it.id == value } ?: Metric
        }
    }
}
