/*
 * Two battery kinds: a plain battery and a REX battery.
 */
package com.lanvedex.rangerapp.utils

enum class BatteryType {
    BATTERY,
    REX_BATTERY,
}
