/*
 * Lists the bike components an error code can belong to, and turns each one into a localized label
 * by looking up a fixed text key through GTMapViewer.getLocalizedText.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

import com.lanvedex.mapviewer.GTMapViewer

enum class SachsBikeErrorComponent {
    OCS_System,
    Core_HMI,
    Electric_Drive_Unit,
    Battery,
    Display,
    Remote_Left,
    Remote_Right,
    Third_Party,
    ;

    /**
     * The label is recomputed on each read, with no cached value. The when has no else branch, so
     * a new constant fails to compile until it gets its own key.
     */
    val displayedText: String
        get() {
            return when (this) {
                OCS_System -> "bike_error_component_osc_system"
                Core_HMI -> "bike_error_component_core_hmi"
                Electric_Drive_Unit -> "bike_error_component_electric_drive_unit"
                Battery -> "bike_error_component_battery"
                Display -> "bike_error_component_display"
                Remote_Left -> "bike_error_component_remote_left"
                Remote_Right -> "bike_error_component_remote_right"
                Third_Party -> "bike_error_component_third_party"
            }.let {
                GTMapViewer.getLocalizedText(it)
            }
        }
}
