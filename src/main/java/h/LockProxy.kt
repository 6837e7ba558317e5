/*
 * Exposes a lock device through the LockControl interface by delegating to ControlProxy, which
 * receives the device and the starting connection state. The four lock operations each pass the
 * proxy's connection check before reaching the device.
 */
package h

import ilock.ILockPeripheralImpl as LockDevice

import bass.LockController as LockControl
import bass.LockListener
import rab.ControlProxy
import sdkimpl.DeviceSdkImpl as Sdk
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import velvotec.ApiFactory as CloudApiFactory
import whale.SecurityKeyHandler

/**
 * Each LockControl call is checked first: while isDisconnected() holds, throwDisconnected() runs
 * instead of forwarding to control.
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
        if (isDisconnected()) throwDisconnected() else control.lock()

    /**
     * secret is forwarded unchanged; its meaning is left to the device's register.
     */
    override suspend fun register(secret: Boolean) =
        if (isDisconnected()) throwDisconnected() else control.register(secret)

    /**
     * No range check happens here, so any Int, including zero or a negative value, reaches the
     * device.
     */
    override suspend fun setLockCountdownTime(second: Int) =
        if (isDisconnected()) throwDisconnected() else control.setLockCountdownTime(second)

    override suspend fun unlock() =
        if (isDisconnected()) throwDisconnected() else control.unlock()
}
