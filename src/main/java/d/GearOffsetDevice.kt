/*
 * Drives gear offset adjustment on a derailleur and passes its state packets on to listeners. Each
 * public offset method picks one GearOffsetAction, sends its code as a single byte through
 * sendRequest, and returns the offset number from the reply. Incoming packets arrive at onPacket,
 * and only DerailleurState packets are forwarded. The boot mode is Normal and is never reassigned
 * in this class. The linked id is only stored and returned, never used here.
 */
package d

import bass.GearController as GearOffsetController
import bass.GearListener as GearStateListener

import velvotec.ApiFactory as CloudApiFactory

import squid.CalibrationModeEntryCommand as EnterCalibrationModeCommand
import squid.CalibrationModeNotifyingCommand as GearOffsetCommand

import sdkimpl.DeviceSdkImpl as HbpSdk

import rab.ControlImpl as BaseDevice
import rab.BootMode as DeviceMode

import expose.hbp.ConnectState
import seal.HapInstruction
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import swordfish.DerailleurIdentifyChannel

import io.alverel.hap.protocol.v2.packet.DerailleurState
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler

import param.HapParam

import tuna.DerailleurReadParam as HapParamListRequest
import tuna.DerailleurWriteParam as HapParamRequest

class GearOffsetDevice(sdk: HbpSdk, dfuUpdater: PlatformDfuUpdater,
                        cloudApiFactory: CloudApiFactory, platformFileHandler: PlatformFileHandler
): BaseDevice<GearStateListener>(sdk,dfuUpdater,cloudApiFactory,platformFileHandler) , GearOffsetController {

    /**
     * Starts null and changes only through setLinkedId.
     */
    private var currentLinkedId:String? = null
    private var currentMode: DeviceMode = DeviceMode.Normal

    override fun getBootMode(): DeviceMode = currentMode

    private val primaryTypeId: Long = 496L
    override fun getMainId() : Long? = primaryTypeId
    private val secondaryTypeId : Long = 497L
    override fun getSessionId() : Long? = secondaryTypeId
    /**
     * Holds a single element: the DerailleurState SID widened to Long.
     */
    private val ids = setOf(DerailleurState.SID.toLong())
    override fun getIds(): Set<Long> = ids
    override fun createIdentifyChannel(): HapInstruction<IdentifyPacket> = DerailleurIdentifyChannel()
    fun getLinkedId(): String? = currentLinkedId
    /**
     * A single parameter is wrapped in HapParamRequest, while the list overload below wraps in
     * HapParamListRequest.
     */
    override fun createCommand(parameter: HapParam<*>) = HapParamRequest(parameter)
    override fun createCommand(parameters: List<HapParam<*>>) = HapParamListRequest(parameters)
    /**
     * True only when the device answers with response code 0.
     */
    override suspend fun enterCalibrationMode(): Boolean = run{
        val rsp = sendRequest(EnterCalibrationModeCommand())
        rsp.respondsCode == 0
    }
    override suspend fun setGearOffsetToDefault(): Int = setGearOffset(GearOffsetAction.ResetToDefaultSetting)
    override suspend fun upGearOffset(): Int = setGearOffset(GearOffsetAction.Up)
    override suspend fun downGearOffset(): Int = setGearOffset(GearOffsetAction.Down)
    override suspend fun saveGearOffsetModification(): Int = setGearOffset(GearOffsetAction.ConfirmSetting)
    override suspend fun returnToPreviousGearOffset(): Int =
        setGearOffset(GearOffsetAction.CancelAndReturnToPreviousSetting)

    /**
     * Sends one action byte and returns the offset number the device reports back, e.g. Up sends
     * byte 1.
     */
    private suspend fun setGearOffset(gearOffsetAction: GearOffsetAction): Int{
        // Codes run from 0 to 4, so toByte keeps them unchanged; for example,
        // CancelAndReturnToPreviousSetting sends byte 4 and ConfirmSetting sends byte 3.
        val resp = sendRequest(GearOffsetCommand(gearOffsetAction.value.toByte()))
        return resp.gearOffsetNumber
    }
    override fun onPacket(pkt: HapPacketV2) {
        // Packets of any other type are dropped, and the listener dispatch runs inside
        // pkt.handleException.
        if(pkt is DerailleurState) pkt.handleException{
            // Each listener gets all three callbacks, in the order index, range and offset number,
            // before the next listener is called.
            listeners.forEach {
                it.onGearIndex(pkt.gearIndex)
                it.onGearRange(pkt.gearRange)
                it.onGearOffsetNumber(pkt.gearOffsetNumber)
            }
        }
    }
    fun setLinkedId(linkedId: String?) {
        currentLinkedId = linkedId
    }
    /**
     * Connection state changes are ignored by this device.
     */
    override fun update(newData: ConnectState) {
    }
}
