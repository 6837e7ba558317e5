/*
 * Holds the two button-function modes; fromID maps any id other than 1 to ExtendedFunctionalities.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

@Suppress("unused")
enum class HMIExtendedButtonFuncType(val id: Int) {
    ExtendedFunctionalities(id = 0),
    ReducedFunctionalities(id = 1),
    ;

    companion object {
        fun fromID(value: Int): HMIExtendedButtonFuncType {
            return HMIExtendedButtonFuncType.entries.find { it.id == value } ?: ExtendedFunctionalities
        }
    }
}
