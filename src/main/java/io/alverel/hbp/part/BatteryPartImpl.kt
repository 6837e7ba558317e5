/*
 * Adapts a battery part from the migrate package to this package's BatteryPart interface,
 * converting value types between the expose and io.alverel.hbp models in both directions. Reads go
 * through private real* helpers that unwrap the underlying result into local types, passing null
 * through where the underlying getter returns it, and writes map the local setting back before
 * delegating. At construction a single forwarding listener is registered on the wrapped battery,
 * and each event it receives is relayed to every listener currently in this object's set. Calendar
 * values become TimezoneDate objects on the way out and are rebuilt as Calendar on the way in.
 */
package io.alverel.hbp.part

import expose.base.TimezoneDate
import expose.hbp.battery.OptimizedChargingStatus
import io.alverel.hbp.common.ChargeCurrent
import io.alverel.hbp.common.Hour
import io.alverel.hbp.common.Minute
import io.alverel.hbp.part.battery.ChargingSetting
import io.alverel.hbp.part.battery.DisableChartingSetting
import io.alverel.hbp.part.battery.ELMControlImpl
import io.alverel.hbp.part.battery.EnableChartingSetting
import io.alverel.hbp.part.battery.IELMControl
import io.alverel.hbp.part.battery.InitialChartingSetting
import java.util.Calendar
import java.util.TimeZone

/**
 * The same battery object is handed to the base class after a cast to HyenaPart, so both layers
 * work against one underlying part.
 */
internal class BatteryPartImpl(private val battery: io.alverel.hbp.migrate.part.battery.BatteryPart) :
    HyenaPartImpl<BatteryPartListener>(battery as io.alverel.hbp.migrate.part.HyenaPart<BatteryPartListener>),
    BatteryPart {
    /**
     * Kept as a read-only set that is replaced on each add or remove, so forwarding iterates
     * whichever snapshot was current when it began; adding the same listener twice leaves one
     * entry.
     */
    private var listeners = setOf<BatteryPartListener>()

    // Forwards events of the underlying battery part to the registered listeners.
    private val batteryPartListener = object : io.alverel.hbp.migrate.part.battery.BatteryPartListener {
        override fun onActCurrentInma(value: Long) {
            listeners.forEach { it.onActCurrentInma(value) }
        }

        override fun onActVoltageInmv(value: Long) {
            listeners.forEach { it.onActVoltageInmv(value) }
        }

        override fun onCapacityInPercentage(value: Int) {
            listeners.forEach { it.onCapacityInPercentage(value) }
        }

        override fun onCapacityInmwh(value: Long) {
            listeners.forEach { it.onCapacityInmwh(value) }
        }

        override fun onChargingRemainSecond(second: Int) {
            listeners.forEach { it.onChargingRemainSecond(second) }
        }

        override fun onIsCharging(value: Boolean) {
            listeners.forEach { it.onIsCharging(value) }
        }

        override fun onRTCWithTimezone(timezoneDate: TimezoneDate) {
            listeners.forEach {
                // A fresh Calendar is built per listener, so no listener can alter the instance
                // another one receives.
                val calendar = Calendar.getInstance()
                // The seconds value is scaled to milliseconds, e.g. 1,700,000,000 becomes
                // 1,700,000,000,000.
                calendar.timeInMillis = timezoneDate.epochSeconds * 1000L
                calendar.timeZone = TimeZone.getTimeZone(timezoneDate.timezoneId)
                it.onRTCWithTimezone(calendar)
            }
        }

        override fun onStateOfHealthInPercentage(value: Int) {
            listeners.forEach { it.onStateOfHealthInPercentage(value) }
        }

        override fun onStateOfHealthInmwh(value: Int) {
            listeners.forEach { it.onStateOfHealthInmwh(value) }
        }
    }

    /**
     * Runs after batteryPartListener is initialized because Kotlin evaluates property initializers
     * and init blocks in declaration order; moving this block above that property would register a
     * not-yet-initialized, null listener.
     */
    init {
        registerBatteryListener()
    }

    /**
     * Wraps the underlying part's ELM control once, at construction.
     */
    override val elm: IELMControl = ELMControlImpl(battery.elm)

    override suspend fun getArticleInformation1(): BatteryArticleInformation1? = realGetArticleInformation1()

    override suspend fun getArticleInformation2(): BatteryArticleInformation2? = realGetArticleInformation2()

    override suspend fun getChargeCycles(): Int = battery.getChargeCycles()

    override suspend fun getOptimizedChargingSetting(): ChargingSetting = realGetOptimizedChargingSetting()

    override suspend fun getProductionDate(): ProductionDate? = realGetProductionDate()

    override suspend fun setOptimizedChargingSetting(chargingSetting: ChargingSetting): Boolean =
        realSetOptimizedChargingSetting(chargingSetting)

    override suspend fun setRTCWithTimezone(rtcCalendar: Calendar) {
        // The calendar's millisecond time and its time zone ID are passed unchanged into the
        // TimezoneDate.
        battery.setRTCWithTimezone(TimezoneDate(rtcCalendar.timeInMillis, rtcCalendar.timeZone.id))
    }

    override fun addListener(listener: BatteryPartListener) {
        listeners += listener
    }

    override fun removeListener(listener: BatteryPartListener) {
        listeners -= listener
    }

    /**
     * Copies the five article fields one to one into the local type; a null from the battery
     * short-circuits to null.
     */
    private suspend fun realGetArticleInformation1(): BatteryArticleInformation1? {
        val articleInformation1 = battery.getArticleInformation1() ?: return null
        return BatteryArticleInformation1(
            articleInformation1.firstWakeupYear,
            articleInformation1.firstWakeupMonth,
            articleInformation1.firstWakeupDay,
            articleInformation1.energyThroughputInKWh,
            articleInformation1.capacityThroughputInAh
        )
    }

    private suspend fun realGetArticleInformation2(): BatteryArticleInformation2? {
        val articleInformation2 = battery.getArticleInformation2() ?: return null
        return BatteryArticleInformation2(
            articleInformation2.selfDischargingRateInmA,
            articleInformation2.deepDischarge,
            articleInformation2.maxTempDischargeInSecond,
            articleInformation2.maxMinTempDischargeInSecond,
        )
    }

    /**
     * The Enable branch asserts that current, start hour, start minute, end hour and end minute
     * are all present; any missing one throws NullPointerException instead of producing a partial
     * setting.
     */
    private suspend fun realGetOptimizedChargingSetting(): ChargingSetting {
        val chargingSetting = battery.getOptimizedChargingSetting()
        return when (chargingSetting.status) {
            OptimizedChargingStatus.Disable -> DisableChartingSetting()
            OptimizedChargingStatus.Enable -> EnableChartingSetting(
                ChargeCurrent(chargingSetting.chargeCurrent!!.current),
                Hour(chargingSetting.startHour!!.value),
                Minute(chargingSetting.startMinute!!.value),
                Hour(chargingSetting.endHour!!.value),
                Minute(chargingSetting.endMinute!!.value)
            )
            OptimizedChargingStatus.Initial -> InitialChartingSetting()
        }
    }

    private suspend fun realGetProductionDate(): ProductionDate? {
        val productionDate = battery.getProductionDate() ?: return null
        return ProductionDate(productionDate.year, productionDate.month)
    }

    /**
     * Reverses realGetOptimizedChargingSetting, mapping the local status to expose setting types;
     * the Boolean comes straight from the underlying call.
     */
    private suspend fun realSetOptimizedChargingSetting(chargingSetting: ChargingSetting): Boolean =
        battery.setOptimizedChargingSetting(
            when (chargingSetting.status) {
                io.alverel.hbp.part.battery.OptimizedChargingStatus.Disable -> expose.hbp.battery.DisableChartingSetting()
                io.alverel.hbp.part.battery.OptimizedChargingStatus.Enable -> expose.hbp.battery.EnableChartingSetting(
                    expose.base.ChargeCurrent(chargingSetting.chargeCurrent!!.current),
                    expose.base.Hour(chargingSetting.startHour!!.value),
                    expose.base.Minute(chargingSetting.startMinute!!.value),
                    expose.base.Hour(chargingSetting.endHour!!.value),
                    expose.base.Minute(chargingSetting.endMinute!!.value)
                )
                // Initial can be read but not written, so passing it fails with
                // IllegalArgumentException before the battery is called.
                io.alverel.hbp.part.battery.OptimizedChargingStatus.Initial ->
                    throw IllegalArgumentException("InitialChargingSetting isn't for setting.")
            }
        )

    private fun registerBatteryListener() {
        // Removing first keeps the forwarding listener from being attached twice if this runs
        // again, which would relay each event twice.
        battery.removeListener(batteryPartListener)
        battery.addListener(batteryPartListener)
    }
}
