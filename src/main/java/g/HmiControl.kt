/*
 * Controls a console or display unit's speed unit setting on top of BaseControl. It supplies
 * BaseControl with fixed identity values: one supported id, normal boot mode, a BLE DFU chip, zip
 * firmware and a fixed main id and session id. It also builds the identify channel and the read
 * and write sessions. Incoming ConsoleErrorInfo packets are passed to every registered
 * ConsoleListener. The speed unit travels as an unsigned integer parameter that holds the ordinal
 * of an HMIPart.SpeedUnit constant.
 */
package g

import bass.SpeedUnitController as HmiDevice
import sdkimpl.DeviceSdkImpl as CloudSdk
import dolphin.ChipType as DfuChip
import bass.ConsoleListener
import expose.hbp.ConnectState
import io.alverel.hap.protocol.v2.packet.ConsoleErrorInfo
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.hmi.HMIPart
import velvotec.ApiFactory as CloudApiFactory
import rab.ControlImpl as BaseControl
import rab.FirmwareFormat
import rab.BootMode as ControlMode
import seal.HapInstruction
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import swordfish.ConsoleIdentifyChannel
import tuna.ConsoleReadParam as HapListSession
import tuna.ConsoleWriteParam as HapSingleSession
import walrus.HapParam
import walrus.UnsignedIntParamImpl

/**
 * hmi 控制
 */
class HmiControl(
    sdk: CloudSdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler
) : BaseControl<ConsoleListener>(
    sdk,
    dfuUpdater,
    cloudApiFactory,
    platformFileHandler
), HmiDevice {
    companion object {
        const val PRIMARY_ID = 0x140L
        const val SECONDARY_ID = 0x141L
    }

    /**
     * The single id 809 is the whole set returned by getIds.
     */
    private val supportedIds = setOf(
        809L,
    )

    var deviceName: String? = null
    override fun getIds(): Set<Long> = supportedIds

    override fun getBootMode(): ControlMode = ControlMode.Normal

    override fun getDeviceType(): DfuChip = DfuChip.BLE_DFU_CHIP

    override fun getFirmwareFormats(): List<FirmwareFormat> = listOf(FirmwareFormat.Zip)

    override fun update(newData: ConnectState) {
    }

    override fun onPacket(packet: HapPacketV2) {
        // Only ConsoleErrorInfo packets are acted on; every other packet type is dropped here.
        if (packet is ConsoleErrorInfo) {
            // Each registered listener gets the packet's error codes, inside the packet's
            // handleException block.
            packet.handleException {
                listeners.forEach {
                    it.onConsoleErrorCodes(packet.errorCodes)
                }
            }
        }
    }

    override fun createIdentifyChannel(): HapInstruction<IdentifyPacket> {
        return ConsoleIdentifyChannel()
    }

    /**
     * A single parameter yields a HapSingleSession; the list overload below yields a
     * HapListSession.
     */
    override fun createCommand(parameter: HapParam<*>): HapSingleSession {
        return HapSingleSession(parameter)
    }

    override fun createCommand(parameters: List<HapParam<*>>): HapListSession {
        return HapListSession(parameters)
    }

    /**
     * The main id is 0x140; the session id below is 0x141.
     */
    override fun getMainId(): Long = PRIMARY_ID

    override fun getSessionId(): Long = SECONDARY_ID

    /**
     * Reads one unsigned integer parameter through readParameters with the flag true, then uses it
     * as an index into SpeedUnit.values(). For example, a value of 1 gives the second constant. A
     * null value throws "Get speed unit failed"; a value past the last constant fails on the array
     * index.
     */
    override suspend fun readSpeedUnit(): HMIPart.SpeedUnit {
        val param = UnsignedIntParamImpl();
        readParameters(
            arrayOf<HapParam<*>>(param),
            true
        )
        return param.value?.toInt()?.let { HMIPart.SpeedUnit.values()[it] }
            ?: throw Exception("Get speed unit failed")
    }

    /**
     * Uses the unit's ordinal as both value and default, writes the parameter, and then reports
     * whether its value still equals that ordinal.
     */
    override suspend fun changeSpeedUnit(unit: HMIPart.SpeedUnit): Boolean {
        val param = UnsignedIntParamImpl();
        val paramUnit = unit.ordinal.toUInt()
        param.setValue(paramUnit)
        param.setDefault(paramUnit)
        writeParameter(param, true)
        return paramUnit == param.value;
    }
}
