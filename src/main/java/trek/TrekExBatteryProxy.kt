/*
 * Wraps a TrekExBattery in ControlProxy so that isExists checks the connection first. It throws
 * through throwDisconnected while disconnected, and otherwise forwards the same refresh flag to
 * the wrapped battery. type() is forwarded with no check, and the constructor's SDK, updater, API
 * factory and file handler are never passed on.
 */
package trek

import expose.hbp.ConnectState

import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler

import rab.ControlProxy
import bass.BatteryListener
import sdkimpl.DeviceSdkImpl as HbpSdk
import velvotec.ApiFactory as CloudApiFactory
import exbattery.ExBattery

class TrekExBatteryProxy(
    initState: ConnectState,
    sdk: HbpSdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
    target: TrekExBattery,
) : ControlProxy<BatteryListener, TrekExBattery>(
    target,
    initState
), ExBattery {
    override fun type() = control.type()

    override suspend fun isExists(refresh: Boolean): Boolean = if (isDisconnected()) {
        throwDisconnected()
    } else {
        control.isExists(refresh)
    }
}
