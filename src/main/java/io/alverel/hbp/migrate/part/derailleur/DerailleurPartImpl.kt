/*
 * Adapts the SDK's gear controller to the DerailleurPart interface. The controller is fetched from
 * the SDK lazily, the first time underlyingPeripheral is read. initUnderlyingPeripheral attaches a
 * listener that relays gear offset, index and range events to every registered
 * DerailleurPartListener. Each calibration and offset command is passed to the controller inside
 * defaultInstRetry. Firmware operations throw UnsupportedOperationException.
 */
package io.alverel.hbp.migrate.part.derailleur

import expose.firmware.CheckFirmwareUpdateResult
import hapsdk.HapSdk as Sdk
import expose.firmware.ICancelHandler
import expose.firmware.IFirmwareUpdateListener
import io.alverel.hbp.migrate.part.HyenaPartBase
import oyster.ServiceContext as PartContext
import bass.GearController as DerailleurPeripheral
import bass.GearListener as DerailleurPeripheralListener
import bass.DeviceSession as Peripheral

internal class DerailleurPartImpl(sdk: Sdk, context: PartContext):
    HyenaPartBase<DerailleurPeripheral, DerailleurPartListener>(sdk, context), DerailleurPart {

    /**
     * Lazy, so sdk.gearOffset() runs once, on the first read of underlyingPeripheral, rather than
     * during construction.
     */
    private val peripheral: Lazy<DerailleurPeripheral>
    /**
     * Kept in a field so that one object is registered with the controller. Each callback passes
     * its value unchanged to every listener.
     */
    private val derailleurPeripheralListener =
        object : DerailleurPeripheralListener {
            override fun onGearOffsetNumber(orderNumber: Int) {
                listeners.forEach {
                    it.onGearOffsetNumber(orderNumber)
                }
            }

            override fun onGearIndex(gearIndex: Int) {
                listeners.forEach {
                    it.onGearIndex(gearIndex)
                }
            }

            override fun onGearRange(gearRange: Int) {
                listeners.forEach {
                    it.onGearRange(gearRange)
                }
            }
        }

    init {
        peripheral = lazy { sdk.gearOffset() }
    }

    override fun initUnderlyingPeripheral(underlyingPeripheral: DerailleurPeripheral) {
        with(underlyingPeripheral) {
            addListener(derailleurPeripheralListener)
        }
    }

    /**
     * This part offers no firmware check, so callers get UnsupportedOperationException instead of
     * a result.
     */
    override suspend fun checkForFirmwareUpdate(preDownload: Boolean): CheckFirmwareUpdateResult {
        throw UnsupportedOperationException()
    }

    override fun firmwareUpdate(listener: IFirmwareUpdateListener): ICancelHandler {
        throw UnsupportedOperationException()
    }

    /**
     * Returns the controller's result for entering calibration mode. The offset commands below
     * follow the same defaultInstRetry pattern and return the controller's Int.
     */
    override suspend fun enterCalibrationMode(): Boolean
        = defaultInstRetry { underlyingPeripheral.enterCalibrationMode() }

    override suspend fun setGearOffsetToDefault(): Int
        = defaultInstRetry { underlyingPeripheral.setGearOffsetToDefault() }

    override suspend fun downGearOffset(): Int
        = defaultInstRetry { underlyingPeripheral.downGearOffset() }

    override suspend fun upGearOffset(): Int
        = defaultInstRetry { underlyingPeripheral.upGearOffset() }

    override suspend fun returnToPreviousGearOffset(): Int
        = defaultInstRetry { underlyingPeripheral.returnToPreviousGearOffset() }

    override suspend fun saveGearOffsetModification(): Int
        = defaultInstRetry { underlyingPeripheral.saveGearOffsetModification() }

    override val underlyingPeripheral: DerailleurPeripheral
        get() = peripheral.value
}
