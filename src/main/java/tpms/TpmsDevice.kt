/*
 * Acts as the tire-pressure device: it reacts only to front and rear TPMS state packets, turning
 * each into a listener callback with its wheel position. It reads, binds and unbinds sensor MAC
 * addresses through sendRequest with a bind command. Parameter reads and writes throw
 * UnsupportedOperationException, and the id, existence and session queries return fixed values.
 * macAddress is kept locally and set only through setAddress.
 */
package tpms

import bass.TpmsController as TpmsControl
import bass.TpmsListener
import rab.ControlImpl as BaseDevice
import sdkimpl.DeviceSdkImpl as Sdk
import expose.hbp.ConnectState
import io.alverel.hap.protocol.v2.packet.FrontTPMSStates
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.RearTPMSStates
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.tpms.TPMSPosition
import velvotec.ApiFactory as CloudApiFactory
import tpms.CommandType as BindAction
import tpms.TpmsConfigBindCommand as BindInfoRequest
import tuna.ReadParamInstruction
import seal.HapInstruction
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import tuna.WriteParamInstruction
import walrus.HapParam

class TpmsDevice(
    sdk: Sdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
) : BaseDevice<TpmsListener>(sdk, dfuUpdater, cloudApiFactory, platformFileHandler), TpmsControl {

    private var macAddress: String? = null
    /**
     * Event ids of the two TPMS state packet types; getIds returns this same set.
     */
    private val ids: Set<Long> = setOf(FrontTPMSStates.EID.toLong(), RearTPMSStates.EID.toLong())

    override fun getIds() = ids

    override suspend fun isExists(state: Boolean) = false

    override fun createIdentifyChannel(): HapInstruction<IdentifyPacket> = TODO("Not yet implemented")

    /**
     * Packets other than the two TPMS state types are ignored.
     */
    override fun onPacket(pkt: HapPacketV2) {
        when (pkt) {
            is FrontTPMSStates, is RearTPMSStates ->
                pkt.handleException {
                    // The position depends only on the packet type: front for FrontTPMSStates,
                    // rear otherwise.
                    val position = if (pkt is FrontTPMSStates) TPMSPosition.Front else TPMSPosition.Rear
                    pkt.let { states ->
                        val battVoltage = states.battVoltage * 0.01f
                        listeners.forEach {
                            it.onTPMSStates(position, states.pressure, battVoltage, states.temperature)
                        }
                    }
                }

            else -> {}
        }
    }

    override suspend fun getMid(share: Boolean) = null

    /**
     * Both createCommand overloads and the four parameter read and write methods throw for every
     * input, so callers must not use parameter access on this device.
     */
    override fun createCommand(parameter: HapParam<*>): WriteParamInstruction = throw UnsupportedOperationException("Write Parameter not supported for this peripheral")

    override fun createCommand(parameters: List<HapParam<*>>): ReadParamInstruction<*> = throw UnsupportedOperationException("Read Parameter not supported for this peripheral")

    override suspend fun readParameters(
        parameters: List<HapParam<*>>, doConnect: Boolean
    ): Unit = throw UnsupportedOperationException("Read Parameter not supported for this peripheral")

    override suspend fun writeParameters(
        parameters: List<HapParam<*>>
    ): Unit = throw UnsupportedOperationException("Write Parameter not supported for this peripheral")

    override suspend fun readParameters(
        parameters: Array<HapParam<*>>, doConnect: Boolean
    ): Unit = throw UnsupportedOperationException("Read Parameter not supported for this peripheral")

    override suspend fun writeParameter(
        parameter: HapParam<*>, regardAsSuccessOnBusy: Boolean
    ): Unit = throw UnsupportedOperationException("Write Parameter not supported for this peripheral")

    /**
     * Returns whatever setAddress stored last, or null before any call; readMacAddress does not
     * update it.
     */
    fun address() = macAddress

    fun setAddress(address: String?) {
        macAddress = address
    }

    override fun getMainId() = null

    override fun getSessionId() = null

    /**
     * A read sends no address, so null is passed; the reply's macAddress is returned as is.
     */
    override suspend fun readMacAddress(position: TPMSPosition) =
        sendRequest(BindInfoRequest(position, BindAction.Read, null)).macAddress

    /**
     * A bind carries the address to store, and the result is the reply's isSuccess flag.
     */
    override suspend fun bindMacAddress(position: TPMSPosition, address: String) =
        sendRequest(BindInfoRequest(position, BindAction.Bind, address)).isSuccess

    override suspend fun unbindMacAddress(position: TPMSPosition) =
        sendRequest(BindInfoRequest(position, BindAction.Unbind, null)).isSuccess

    /**
     * Connection state changes are ignored.
     */
    override fun update(newData: ConnectState) {}
}
