/*
 * Tuning power, assist and pedal values, each -1 by default, each with a user flag.
 */
package com.lanvedex.rangerapp.model

data class TuningData (
    var power:Int = -1,
    var assist:Int = -1,
    var pedal:Int = -1,
    var userPower:Boolean = false,
    var userAssist:Boolean = false,
    var userPedal:Boolean = false
)
