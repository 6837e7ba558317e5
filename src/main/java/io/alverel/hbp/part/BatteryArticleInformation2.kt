/*
 * Holds battery figures: self-discharge rate, deep-discharge value and two discharge-temperature
 * durations in seconds.
 */
package io.alverel.hbp.part

class BatteryArticleInformation2(
    val selfDischargingRateInmA : Float,
    val deepDischarge: Int,
    val maxTempDischargeInSecond: Int,
    val maxMinTempDischargeInSecond: Int
)
