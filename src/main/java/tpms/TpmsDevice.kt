package tpms

import bass.TpmsController as TpmsControl
import bass.TpmsListener
import base.BaseDevice
import base.LinkState
import sdkimpl.DeviceSdkImpl as Sdk
import expose.hbp.ConnectState
import io.alverel.hap.protocol.v2.packet.FrontTPMSStates
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.RearTPMSStates
import io.alverel.hap.protocol.v2.packet.TPMSStates
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.tpms.TPMSPosition
import velvotec.ApiFactory as CloudApiFactory
import swordfish.DeviceProfile
import tuna.Setting
import tuna.Settings
import turtle.BindAction
import turtle.BindInfoRequest
import walrus.HapParam

class TpmsDevice(
    sdk: Sdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
) : BaseDevice(sdk, dfuUpdater, cloudApiFactory, platformFileHandler), TpmsControl {

    /**
     * This stays null until setAddress is called; address() returns it as is.
     */
    private var macAddress: String? = null
    override val ids: Set<Long> = setOf(417796L, 421892L)
    override val linkState: LinkState = LinkState.Normal

    override suspend fun isExists(state: Boolean) = false

    override fun deviceProfile(): DeviceProfile = TODO("Not yet implemented")

    /**
     * Only front and rear TPMS state packets are handled; every other packet is ignored.
     */
    override fun onPacket(pkt: HapPacketV2) {
        when (pkt) {
            is FrontTPMSStates, is RearTPMSStates ->
                pkt.handleException {
                    // The cast below holds because both matched packet types are handled as
                    // TPMSStates.
                    val position = if (pkt is FrontTPMSStates) TPMSPosition.Front else TPMSPosition.Rear
                    (pkt as TPMSStates).let { states ->
                        val battVoltage = states.battVoltage * 0.01f
                        // Every listener is cast to TpmsListener, so registering any other type
                        // would throw.
                        listeners().forEach {
                            (it as TpmsListener).onTPMSStates(position, states.pressure, battVoltage, states.temperature)
                        }
                    }
                }

            else -> {}
        }
    }

    override suspend fun getMid(share: Boolean) = null

    override fun toSetting(hapParam: HapParam): Setting = TODO("Not yet implemented")

    override fun toSettings(hapParams: List<HapParam>): Settings = TODO("Not yet implemented")

    /**
     * Parameter reads and writes are always refused; callers must expect
     * UnsupportedOperationException.
     */
    override suspend fun readParameters(
        settings: List<Setting>, recursive: Boolean
    ): Settings? = throw UnsupportedOperationException("Read Parameter not supported for this peripheral")

    override suspend fun writeParameters(
        settings: List<Setting>
    ): Settings? = throw UnsupportedOperationException("Write Parameter not supported for this peripheral")

    override suspend fun readParams(
        params: Array<HapParam>, recursive: Boolean
    ): HapParam? = throw UnsupportedOperationException("Read Parameter not supported for this peripheral")

    override suspend fun writeParam(
        param: HapParam, sync: Boolean
    ): HapParam? = throw UnsupportedOperationException("Write Parameter not supported for this peripheral")

    override fun address() = macAddress

    override fun setAddress(address: String?) {
        macAddress = address
    }

    override fun primaryId() = null

    override fun secondaryId() = null

    /**
     * Read and Unbind send no address; only Bind carries one in its BindInfoRequest.
     */
    override suspend fun readMacAddress(position: TPMSPosition) =
        request(BindInfoRequest(position, BindAction.Read, null)).macAddress

    override suspend fun bindMacAddress(position: TPMSPosition, address: String) =
        request(BindInfoRequest(position, BindAction.Bind, address)).isSuccess

    override suspend fun unbindMacAddress(position: TPMSPosition) =
        request(BindInfoRequest(position, BindAction.Unbind, null)).isSuccess

    /**
     * Connection state updates are deliberately ignored.
     */
    override fun update(newData: ConnectState) {}
}
