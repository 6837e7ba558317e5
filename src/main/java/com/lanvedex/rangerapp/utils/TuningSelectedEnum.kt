/*
 * Four combinations of selected or deselected with connected or disconnected.
 */
package com.lanvedex.rangerapp.utils

enum class TuningSelectedEnum {
    SELECTED_CONNECTED, SELECTED_DISCONNECTED, DESELECTED_CONNECTED, DESELECTED_DISCONNECTED,
}
