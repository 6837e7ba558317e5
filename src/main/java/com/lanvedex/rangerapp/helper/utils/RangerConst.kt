/*
 * Shared compile-time constants: fade and snackbar durations in milliseconds, and one string key.
 */
package com.lanvedex.rangerapp.helper.utils

object RangerConst{
    const val DEFAULT_ALPHA_DURATION = 400L
    const val SNACK_BAR_DURATION = 3000
    const val FINISH_DRAW_AND_PLAN_CONFIRMATION = "FINISH_DRAW_AND_PLAN_CONFIRMATION"
}
