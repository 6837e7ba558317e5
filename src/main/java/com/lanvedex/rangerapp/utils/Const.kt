/*
 * Shared constants: the assist tuning range of 25 to 200, a default dialog time and a hint key.
 */
package com.lanvedex.rangerapp.utils

object Const {
    const val TUNING_MAX_ASSIST = 200
    const val TUNING_MIN_ASSIST = 25

    const val DEFAULT_DIALOG_TIME = 10000L

    const val KEY_RECORDING_HINT_SHOWN = "KEY_RECORDING_HINT_SHOWN"
}
