/*
 * Gathers the settings for one firmware check-and-update run through a mutable Builder, which
 * requires the chip type, firmware types and Cloud and starts every other field as null, false or
 * a do-nothing listener. FirmwareUpdateParams copies each builder field once, at construction, so
 * later changes to the builder do not reach an instance already built.
 */
package lobster

import dolphin.ChipType
import ixvoVan.BaseControl as BleDfuPeripheral
import ixvoVan.BaseControl as SelfChipPeripheral
import expose.firmware.IFirmwareCheckListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import velvotec.ApiFactory as Cloud
import kotlin.Any as FirmwareConfig
import rab.FirmwareFormat as FirmwareType

class FirmwareUpdateParams(builder: Builder) {
    val chipType: ChipType = builder.chipType
    val cloud: Cloud = builder.cloud
    /**
     * The only var here; the private setter lets callers read the address but not reassign it.
     */
    var deviceAddress = builder.deviceAddress
        private set
    val deviceName = builder.deviceName
    val updateListener: FirmwareUpdateListener = builder.updateListener
    val checkListener: IFirmwareCheckListener = builder.checkListener
    val selfChipPeripheral = builder.selfChipPeripheral
    val bleDfuPeripheral = builder.bleDfuPeripheral
    val isForceCheck = builder.isForceCheck
    val firmwareTypes = builder.firmwareTypes
    val firmwareConfig = builder.firmwareConfig
    val specifyFileName = builder.specifyFileName
    val downloadTag = builder.downloadTag


    class Builder(
        val chipType: ChipType,
        val firmwareTypes: List<FirmwareType>,
        val cloud: Cloud
    ) {
        var deviceName: String? = null
        var deviceAddress: String? = null
        /**
         * Must be set when chipType is SELF_CHIP, as bleDfuPeripheral must be for BLE_DFU_CHIP, or
         * the updater throws "Lose peripheral".
         */
        var selfChipPeripheral: SelfChipPeripheral? = null
        var bleDfuPeripheral: BleDfuPeripheral? = null
        var firmwareConfig: FirmwareConfig? = null
        var isForceCheck = false
        /**
         * The mid whose firmware is fetched instead of the one read from the part, and the tag its
         * download is kept under.
         */
        var specifyFileName: String? = null
        var downloadTag: String? = null
        /**
         * An object with no overrides, so events go to the interface's default bodies until a
         * caller assigns its own listener.
         */
        var updateListener: FirmwareUpdateListener = object :
            FirmwareUpdateListener {}
        var checkListener: IFirmwareCheckListener = object :
            IFirmwareCheckListener {}
    }
}
