package lobster

import dolphin.BleDfuPeripheral
import dolphin.ChipType
import dolphin.SelfChipPeripheral
import expose.firmware.IFirmwareCheckListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import velvotec.Cloud
import rab.FirmwareConfig
import rab.FirmwareType

/**
 * Builder values are read once here; changing the builder afterwards does not affect this
 * instance.
 */
class FirmwareUpdateParams(builder: Builder) {
    val chipType: ChipType = builder.chipType
    val cloud: Cloud = builder.cloud
    var deviceAddress = builder.deviceAddress
        private set
    val deviceName = builder.deviceName
    val updateListener: FirmwareUpdateListener = builder.updateListener
    val checkListener: IFirmwareCheckListener = builder.checkListener
    /**
     * update and transfer throw when the peripheral that matches chipType is null.
     */
    val selfChipPeripheral = builder.selfChipPeripheral
    val bleDfuPeripheral = builder.bleDfuPeripheral
    val isForceCheck = builder.isForceCheck
    val firmwareTypes = builder.firmwareTypes
    val firmwareConfig = builder.firmwareConfig


    class Builder(
        val chipType: ChipType,
        val firmwareTypes: List<FirmwareType>,
        val cloud: Cloud
    ) {
        var deviceName: String? = null
        var deviceAddress: String? = null
        var selfChipPeripheral: SelfChipPeripheral? = null
        var bleDfuPeripheral: BleDfuPeripheral? = null
        var firmwareConfig: FirmwareConfig? = null
        var isForceCheck = false
        /**
         * No-op listener defaults mean both listeners are always non-null.
         */
        var updateListener: FirmwareUpdateListener = object :
            FirmwareUpdateListener {}
        var checkListener: IFirmwareCheckListener = object :
            IFirmwareCheckListener {}
    }
}
