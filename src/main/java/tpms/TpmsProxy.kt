/*
 * Exposes a TPMS device through TpmsControl by delegating to ControlProxy with the device and the
 * starting connection state. A connection guard is added to the three MAC address operations.
 */
package tpms

import bass.TpmsController as TpmsControl
import bass.TpmsListener
import rab.ControlProxy
import sdkimpl.DeviceSdkImpl as Sdk
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.tpms.TPMSPosition
import velvotec.ApiFactory as CloudApiFactory

/**
 * The bind operations reach control only while available; otherwise throwDisconnected() runs and
 * no request is sent.
 */
class TpmsProxy(
    initState: ConnectState,
    sdk: Sdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
    target: TpmsDevice
) : ControlProxy<TpmsListener, TpmsDevice>(
    target, initState
), TpmsControl {

    /**
     * When connected, the device's readMacAddress result is returned unchanged.
     */
    override suspend fun readMacAddress(position: TPMSPosition) =
        if (isDisconnected()) throwDisconnected() else control.readMacAddress(position)

    /**
     * address passes through unchanged; the result is the device's success flag.
     */
    override suspend fun bindMacAddress(position: TPMSPosition, address: String) =
        if (isDisconnected()) throwDisconnected() else control.bindMacAddress(position, address)

    /**
     * Unbind uses the same guard, so nothing is unbound while disconnected.
     */
    override suspend fun unbindMacAddress(position: TPMSPosition) =
        if (isDisconnected()) throwDisconnected() else control.unbindMacAddress(position)
}
