/*
 * Battery contract built on the common part interface and IELM. It offers suspending reads of
 * production date, article information, charge cycles and the optimized-charging setting, and
 * writes of that setting and the real-time clock.
 */
package io.alverel.hbp.part

import io.alverel.hbp.part.battery.ChargingSetting
import io.alverel.hbp.part.battery.IELM

import java.util.Calendar

interface BatteryPart : HyenaPart<BatteryPartListener>, IELM {

    suspend fun getProductionDate(): ProductionDate?

    suspend fun getArticleInformation1() : BatteryArticleInformation1?

    suspend fun getArticleInformation2() : BatteryArticleInformation2?

    suspend fun getChargeCycles(): Int

    suspend fun getOptimizedChargingSetting(): ChargingSetting

    suspend fun setOptimizedChargingSetting(chargingSetting: ChargingSetting): Boolean

    suspend fun setRTCWithTimezone(rtcCalendar: Calendar)
}
