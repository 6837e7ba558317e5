/*
 * Declares the suspend operations of a battery part: reading the production date, charge cycles
 * and two article-information records, setting the clock with timezone, resetting, deep sleep and
 * shutdown, and reading or writing the optimized charging setting.
 */
package io.alverel.hbp.migrate.part.battery

import expose.base.TimezoneDate
import expose.hbp.battery.ChargingSetting
import expose.hbp.battery.IELM

import io.alverel.hbp.migrate.part.HyenaPart

/**
 * BatteryPartListener is bound as the HyenaPart type argument, and the IELM members are inherited
 * as well.
 */
interface BatteryPart : HyenaPart<BatteryPartListener>, IELM {
    /*
     * 电池基础信息
     */
    suspend fun getProductionDate(): ProductionDate

    suspend fun getChargeCycles(): Int
    suspend fun getArticleInformation1(): BatteryArticleInformation1
    suspend fun getArticleInformation2(): BatteryArticleInformation2

    /**
     * 设置 RTC, 同时也会设置时区
     */
    suspend fun setRTCWithTimezone(timezoneDate: TimezoneDate)

    suspend fun resetBattery()

    /**
     * 电池深度睡眠, 睡眠前需要设置时间 (单位天)
     */
    suspend fun setAutoShipDays(days: Int)

    /**
     * 电池深度睡眠
     */
    suspend fun shutdownBattery()

    suspend fun getOptimizedChargingSetting(): ChargingSetting
    suspend fun setOptimizedChargingSetting(chargingSetting: ChargingSetting): Boolean
}
