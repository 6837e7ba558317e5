package io.alverel.hbp.migrate.part.battery

/**
 * Both temperature durations are counted in seconds, and the self-discharge rate is a Float in mA.
 */
open class BatteryArticleInformation2(
    /**
     * 电池单体自放电率  平均和最大
     */
    val selfDischargingRateInmA: Float,
    /**
     * 深度 (Ah) 放电计数器  过放
     */
    val deepDischarge: Int,
    /**
     * 最高温度下的放电时间 (over 45 temperatur)
     */
    val maxTempDischargeInSecond: Int,
    /**
     * 最高和最低温度下的放电时间 （Over 45 and temperatur below 0）
     */
    val maxMinTempDischargeInSecond: Int
)
