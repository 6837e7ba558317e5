/*
 * Names the three severities of a bike error and gives each a localized label, resolved from a
 * fixed text key every time displayedText is read.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

import com.lanvedex.mapviewer.GTMapViewer

enum class SachsBikeErrorTypes {
    Error,
    Warning,
    Info,
    ;

    val displayedText: String
        get() {
            return when (this) {
                Error -> "bike_error_type_error"
                Warning -> "bike_error_type_warning"
                Info -> "bike_error_type_info"
            }.let {
                GTMapViewer.getLocalizedText(it)
            }
        }
}
