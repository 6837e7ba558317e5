/*
 * Wraps a battery target in a control proxy that also serves as a device checker. It always
 * reports the Hyena status. Existence checks go to the proxied control while connected; when
 * disconnected, the check raises an error instead of returning a value.
 */
package f

import f.BatteryTarget as DfuTarget

import bass.DeviceChecker
import bass.BatteryListener
import sdkimpl.DeviceSdkImpl as CloudSdk
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import velvotec.ApiFactory as FirmwareApiProvider
import rab.ControlProxy

class DfuController(
    initState: ConnectState,
    sdk: CloudSdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: FirmwareApiProvider,
    platformFileHandler: PlatformFileHandler,
    target: DfuTarget
) : ControlProxy<BatteryListener, DfuTarget>(target, initState), DeviceChecker {

    override fun getStatus(): DeviceChecker.Status {
        return DeviceChecker.Status.Hyena
    }

    /**
     * The deep flag passes through unchanged, and a disconnected state never yields false because
     * the call throws instead.
     */
    override suspend fun isExists(deep: Boolean): Boolean {
        if (!isDisconnected()) {
            return control.isExists(deep)
        }
        // throwDisconnected() always throws
        throwDisconnected()
    }
}
