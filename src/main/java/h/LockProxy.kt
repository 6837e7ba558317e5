package h

import bass.LockControl
import bass.LockListener
import rab.ControlProxy
import sdkimpl.DeviceSdkImpl as Sdk
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import velvotec.ApiFactory as CloudApiFactory
import whale.SecurityKeyHandler

/**
 * Each LockControl call is checked first: while isUnavailable() holds, throwUnavailable() runs
 * instead of forwarding to target().
 */
class LockProxy(
    initState: ConnectState,
    sdk: Sdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
    securityKeyHandler: SecurityKeyHandler,
    target: LockDevice
) : ControlProxy<LockListener, LockDevice>(
    target, initState
), LockControl {

    override suspend fun lock() =
        if (isUnavailable()) ControlProxy.throwUnavailable() else target().lock()

    override suspend fun register(secret: Boolean) =
        if (isUnavailable()) ControlProxy.throwUnavailable() else target().register(secret)

    /**
     * The countdown value is forwarded as given, with no range check here.
     */
    override suspend fun setLockCountdownTime(second: Int) =
        if (isUnavailable()) ControlProxy.throwUnavailable() else target().setLockCountdownTime(second)

    override suspend fun unlock() =
        if (isUnavailable()) ControlProxy.throwUnavailable() else target().unlock()
}
