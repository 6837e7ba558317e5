/*
 * Wraps the SDK's extender battery as a drive part. The peripheral is fetched lazily from the SDK.
 * On the first connected() call, the base class runs initUnderlyingPeripheral, which registers one
 * listener object on the peripheral; that object forwards each battery reading to whatever part
 * listeners are registered at that moment. Charge cycles are read through the base class's
 * instruction retry.
 */
package io.alverel.hbp.migrate.part.extenderBattery

import exbattery.ExBattery as ExtenderBatteryPeripheral
import bass.BatteryListener as ExtenderBatteryPeripheralListener
import expose.base.TimezoneDate
import hapsdk.HapSdk as PartSdk
import io.alverel.hbp.migrate.part.HyenaPartBase
import oyster.ServiceContext as PartContext

/**
 * The range extender battery of the drive: the device SDK's extender battery, whose readings go to
 * the part's listeners as the main battery's do.
 */
class ExtenderBatteryPartImpl(
    sdk: PartSdk,
    context: PartContext,
) : HyenaPartBase<ExtenderBatteryPeripheral, ExtenderBatteryPartListener>(sdk, context), ExtenderBatteryPart {

    /**
     * Lazy, so the SDK is asked for its extender battery only when the part first uses it, for
     * example on the first connected() call.
     */
    override val underlyingPeripheral: ExtenderBatteryPeripheral by lazy {
        sdk.exBattery()
    }

    /**
     * The device SDK the part's requests go through.
     */
    internal fun session(): PartSdk = sdk

    /**
     * A single object for the part's lifetime; connected() registers it only once. Each callback
     * reads the current listeners snapshot, so listeners added after connecting still receive
     * later readings.
     */
    private val peripheralListener = object : ExtenderBatteryPeripheralListener {
        // Error codes are dropped here and never reach the part's listeners.
        override fun onBatteryErrorCodes(errCode: List<Int>) {}

        // The peripheral's RTC update is passed to listeners under a different name,
        // onRTCWithTimezone.
        override fun onRTCTimeUpdate(time: TimezoneDate) {
            listeners.forEach { it.onRTCWithTimezone(time) }
        }

        override fun onCapacityInPercentage(capacityInPercent: Int) {
            listeners.forEach { it.onCapacityInPercentage(capacityInPercent) }
        }

        override fun onCapacityInmwh(capacityInmwh: Long) {
            listeners.forEach { it.onCapacityInmwh(capacityInmwh) }
        }

        override fun onStateOfHealthInPercentage(stateOfHealthInPercentage: Int) {
            listeners.forEach { it.onStateOfHealthInPercentage(stateOfHealthInPercentage) }
        }

        override fun onStateOfHealthInmwh(stateOfHealthInmwh: Int) {
            listeners.forEach { it.onStateOfHealthInmwh(stateOfHealthInmwh) }
        }

        override fun onActVoltageInmv(actVoltageInmv: Long) {
            listeners.forEach { it.onActVoltageInmv(actVoltageInmv) }
        }

        override fun onActCurrentInma(actCurrentInma: Long) {
            listeners.forEach { it.onActCurrentInma(actCurrentInma) }
        }

        override fun onIsCharging(isCharging: Boolean) {
            listeners.forEach { it.onIsCharging(isCharging) }
        }

        override fun onChargingRemainSecond(remainSecond: Int) {
            listeners.forEach { it.onChargingRemainSecond(remainSecond) }
        }
    }

    /**
     * Uses the base retry with isWrite false, so silent mode is not forced from the first attempt.
     */
    override suspend fun getChargeCycles(): Int? = defaultInstRetry { readChargeCycles() }

    /**
     * Runs only from the base class's connected(), on the first connection.
     */
    override fun initUnderlyingPeripheral(underlyingPeripheral: ExtenderBatteryPeripheral) {
        underlyingPeripheral.addListener(peripheralListener)
    }
}
