/*
 * Two tuning history types, COMPUTER and SLIDE.
 */
package com.lanvedex.rangerapp.utils

enum class TuningHistoryType {
    COMPUTER, SLIDE
}
