/*
 * Holds a battery's first wake-up date, plus its lifetime energy and capacity throughput.
 */
package io.alverel.hbp.part

class BatteryArticleInformation1(
    val firstWakeupYear: Int,
    val firstWakeupMonth: Int,
    val firstWakeupDay: Int,
    val energyThroughputInKWh:Int,
    val capacityThroughputInAh: Int
)
