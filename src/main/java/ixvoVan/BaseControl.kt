package ixvoVan

import dolphin.ChipType as DeviceType
import expose.firmware.IFirmwareCheckListener
import expose.hbp.ConnectState
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import rab.BootMode
import rab.FirmwareFormat
import scallop.Observer
import walrus.HapParam as ParamBase

/**
 * One part of the bike as the device SDK drives it: its kind, boot mode and mid, its parameters,
 * the packets it sends, and its firmware update. It follows the drive's connection state.
 */
interface BaseControl : Observer<ConnectState> {
    fun getDeviceType(): DeviceType

    fun getFirmwareFormats(): List<FirmwareFormat>

    fun getBootMode(): BootMode

    suspend fun getMid(doConnect: Boolean): String?

    suspend fun isExists(doConnect: Boolean): Boolean

    suspend fun readParameters(parameters: List<ParamBase<*>>, doConnect: Boolean)

    suspend fun readParameters(parameters: Array<ParamBase<*>>, doConnect: Boolean)

    suspend fun refresh()

    suspend fun writeParameters(parameters: Array<out ParamBase<*>>)

    suspend fun writeParameter(parameter: ParamBase<*>, regardAsSuccessOnBusy: Boolean)

    suspend fun writeParameters(parameters: List<ParamBase<*>>)

    fun handlePacket(pkt: HapPacketV2)

    fun updateFirmware(firmwareBin: ByteArray, listener: FirmwareUpdateListener)

    fun updateFirmware(firmwareFile: FirmwareFile, listener: FirmwareUpdateListener, firmwareCheckListener: IFirmwareCheckListener)

    fun updateFirmware(modelName: String?, firmwareFile: FirmwareFile, listener: FirmwareUpdateListener, firmwareCheckListener: IFirmwareCheckListener)
}
