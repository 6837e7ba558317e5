/*
 * Adapts a battery peripheral from the SDK into the battery part, forwarding commands and reads to
 * it and relaying its events to the part's listeners. Each suspend operation runs its peripheral
 * call inside defaultInstRetry and returns that block's result. Events arrive through one listener
 * object that initUnderlyingPeripheral attaches to a peripheral. Each callback that has a body
 * passes its value unchanged to every entry in listeners. ELM control goes to ELMControlImpl,
 * which reaches the peripheral's ELM peripheral through a lambda.
 */
package io.alverel.hbp.migrate.part.battery

import expose.base.TimezoneDate
import io.alverel.hap.protocol.v2.packet.Batt1Info
import expose.hbp.battery.ChargingSetting
import expose.hbp.battery.IELMControl
import io.alverel.hbp.migrate.part.HyenaPartBase
import io.alverel.hbp.migrate.part.battery_common.ELMControlImpl
import oyster.ServiceContext as PartContext
import io.alverel.hbp.migrate.part.PartState
import bass.BatteryController as BatteryPeripheral
import bass.BatteryListener as BatteryPeripheralListener
import hapsdk.HapSdk as PartSdk

class BatteryPartImpl(
    sdk: PartSdk,
    context: PartContext,
) : HyenaPartBase<BatteryPeripheral, BatteryPartListener>(sdk, context), BatteryPart {
    /**
     * A lambda is passed instead of the ELM peripheral itself, so this initializer does not read
     * underlyingPeripheral; the lazy property is read only when the lambda runs.
     */
    private val elmControl = ELMControlImpl {
        underlyingPeripheral.elmPeripheral()
    }

    /**
     * sdk.battery() runs once, on first access, and the result is reused for every later
     * call. Kotlin's default lazy is synchronized.
     */
    override val underlyingPeripheral: BatteryPeripheral by lazy {
        sdk.battery()
    }

    /**
     * A single relay object serves every registered part listener. Because each callback walks
     * listeners when the event arrives, listeners added later still get later events. With no
     * listeners, an event has no effect.
     */
    private val batteryPeripheralListener = object : BatteryPeripheralListener {
        override fun onBatteryErrorCodes(errorCodes: List<Int>) {
        }

        override fun onRTCTimeUpdate(timezoneDate: TimezoneDate) {
            for (listener in listeners) {
                listener.onRTCWithTimezone(timezoneDate)
            }
        }

        override fun onPartState(state: PartState) {
        }

        override fun onCapacityInPercentage(value: Int) {
            for (listener in listeners) {
                listener.onCapacityInPercentage(value)
            }
        }

        // The Long parameter is forwarded as is to the listener's onCapacityInmwh, whatever its
        // name.
        override fun onCapacityInmwh(aSoc: Long) {
            for (listener in listeners) {
                listener.onCapacityInmwh(aSoc)
            }
        }

        override fun onStateOfHealthInPercentage(value: Int) {
            for (listener in listeners) {
                listener.onStateOfHealthInPercentage(value)
            }
        }

        override fun onStateOfHealthInmwh(value: Int) {
            for (listener in listeners) {
                listener.onStateOfHealthInmwh(value)
            }
        }

        override fun onActVoltageInmv(value: Long) {
            for (listener in listeners) {
                listener.onActVoltageInmv(value)
            }
        }

        override fun onActCurrentInma(value: Long) {
            for (listener in listeners) {
                listener.onActCurrentInma(value)
            }
        }

        override fun onIsCharging(value: Boolean) {
            for (listener in listeners)
                listener.onIsCharging(value)
        }

        override fun onChargingRemainSecond(second: Int) {
            for (listener in listeners)
                listener.onChargingRemainSecond(second)
        }
    }

    /**
     * The block's result becomes this function's return value, so its type follows from what
     * setRtcTime returns.
     */
    override suspend fun setRTCWithTimezone(timezoneDate: TimezoneDate) = defaultInstRetry {
        underlyingPeripheral.setRtcTime(timezoneDate)
    }

    override suspend fun setAutoShipDays(days: Int) = defaultInstRetry {
        underlyingPeripheral.setAutoShipDays(days)
    }

    /**
     * Returns the same ELMControlImpl instance on every read.
     */
    override val elm: IELMControl get() = elmControl
    override suspend fun getOptimizedChargingSetting(): ChargingSetting = defaultInstRetry {
        underlyingPeripheral.getOptimizedChargingSetting()
    }

    override suspend fun setOptimizedChargingSetting(setting: ChargingSetting) = defaultInstRetry {
        underlyingPeripheral.setOptimizedChargingSetting(setting)
    }

    override suspend fun shutdownBattery() = defaultInstRetry {
        underlyingPeripheral.shutdownBattery()
    }

    override suspend fun resetBattery() = defaultInstRetry {
        underlyingPeripheral.resetBattery()
    }

    override suspend fun getProductionDate(): ProductionDate = defaultInstRetry {
        underlyingPeripheral.getProductionDate()
    }

    override suspend fun getArticleInformation1(): BatteryArticleInformation1 = defaultInstRetry {
        underlyingPeripheral.getArticleInformation1()
    }

    override suspend fun getArticleInformation2(): BatteryArticleInformation2 = defaultInstRetry {
        underlyingPeripheral.getArticleInformation2()
    }

    /**
     * Unlike the other operations, this reads through sdk.ebike() rather than the battery
     * peripheral. It passes Batt1Info.SID widened to Long.
     */
    override suspend fun getChargeCycles(): Int = defaultInstRetry {
        // charge cycles are read as register 1034
        sdk.ebike().getCycleCount(Batt1Info.SID.toLong())
    }

    /**
     * The parameter shadows the lazy property, so the relay listener is attached to whichever
     * peripheral the caller passes in.
     */
    override fun initUnderlyingPeripheral(underlyingPeripheral: BatteryPeripheral) {
        underlyingPeripheral.addListener(batteryPeripheralListener)
    }
}
