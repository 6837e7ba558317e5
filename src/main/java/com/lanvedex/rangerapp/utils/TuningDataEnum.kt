/*
 * Three kinds of tuning data: power, assist and pedal.
 */
package com.lanvedex.rangerapp.utils

enum class TuningDataEnum {
    POWER, ASSIST, PEDAL
}
