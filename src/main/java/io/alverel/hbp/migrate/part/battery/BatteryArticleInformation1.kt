package io.alverel.hbp.migrate.part.battery

/**
 * Cycle count is capacityThroughputInAh divided by nominal capacity; for example, 500 Ah / 10 Ah
 * gives 50 cycles.
 */
open class BatteryArticleInformation1(
    /**
     * 第一次启用的年份
     */
    val firstWakeupYear: Int,
    /**
     * 第一次启用的月份
     */
    val firstWakeupMonth: Int,
    /**
     * 第一次启用的日
     */
    val firstWakeupDay: Int,
    /**
     * 能量通量 (kWh)
     */
    val energyThroughputInKWh: Int,
    /**
     * 容量通量 (Ah) 【__充放电周期数__ = __容量通量__ / __标称容量__】
     */
    val capacityThroughputInAh: Int,
)
