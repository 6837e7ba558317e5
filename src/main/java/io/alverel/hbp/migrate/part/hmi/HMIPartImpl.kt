/*
 * Implements HMIPart on top of the SDK's display peripheral, which is fetched once on first use.
 * Speed unit calls go through defaultInstRetry, and the firmware call wraps the raw bytes in a
 * FirmwareFile for updateFirmware. initUnderlyingPeripheral attaches a console listener whose
 * handler does nothing with error codes.
 */
package io.alverel.hbp.migrate.part.hmi

import hapsdk.HapSdk as HyenaSdk
import bass.SpeedUnitController as HmiPeripheral
import bass.DeviceSession as Peripheral
import bass.ConsoleListener as HmiPeripheralListener
import oyster.ServiceContext as SdkContext
import expose.firmware.IFirmwareUpdateListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.part.HyenaPartBase

class HMIPartImpl(
    sdk: HyenaSdk,
    context: SdkContext,
    private val specifyMid: () -> String?
) : HyenaPartBase<HmiPeripheral, HMIPartListener>(sdk, context), HMIPart {
    override val underlyingPeripheral: HmiPeripheral get() {
        // The first call fetches sdk.display(); later calls return that same instance.
        return underlyingPeripheralLazy.value
    }

    /**
     * Registers this class's single console listener object, so every reported error code list
     * reaches its empty handler.
     */
    override fun initUnderlyingPeripheral(underlyingPeripheral: HmiPeripheral) {
        underlyingPeripheral.addListener(hmiPeripheralListener)
    }

    override suspend fun changeSpeedUnit(unit: HMIPart.SpeedUnit): Boolean {
        return defaultInstRetry { underlyingPeripheral.changeSpeedUnit(unit) }
    }

    override suspend fun readSpeedUnit(): HMIPart.SpeedUnit {
        return defaultInstRetry { underlyingPeripheral.readSpeedUnit() }
    }

    /**
     * specifyMid is called on each invocation, so the name is whatever the supplier returns at
     * that moment, including null.
     */
    override fun getBinaryName(): String? = specifyMid()

    override fun firmwareUpdate(
        topicMid: String?,
        firmwareBin: ByteArray,
        listener: IFirmwareUpdateListener
    ) {
        // The FirmwareFile gets null as its second argument, and topicMid is passed through
        // unchanged as the last argument.
        updateFirmware(FirmwareFile(firmwareBin, null), listener, topicMid)
    }

    /**
     *  [HmiPeripheral] peripheral points to Hyena peripheral hmi
     */
    private val underlyingPeripheralLazy: Lazy<HmiPeripheral> = lazy { sdk.display() }
    private val hmiPeripheralListener = object : HmiPeripheralListener {
        override fun onConsoleErrorCodes(errorCodes: List<Int>) {
        }
    }
}
