/*
 * Adapts a DriverCore to DriverControl by extending ControlProxy with the core and its initial
 * ConnectState. Every method except readParameterArray first calls isDisconnected and, when it is
 * true, throwDisconnected; otherwise it forwards to control. Most calls keep their names, but
 * release maps to rebootMcu and prepare maps to ensureReporting.
 */
package e

import e.DriverPartImpl as DriverCore

import rab.ControlProxy
import walrus.HapParam
import io.alverel.hbp.migrate.part.PartState
import expose.hbp.ConnectState
import velvotec.ApiFactory as CloudApiFactory
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import bass.DriveController as DriverControl
import bass.DriveListener as DriverPartListener
import sdkimpl.DeviceSdkImpl as SdkClient

/**
 * 代理既有 Driver 的 Kotlin 代理類別
 *
 * 呼叫轉交原有 Driver
 * */
class BootloaderDriver(
    initState: ConnectState,
    sdk: SdkClient,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
    target: DriverCore
) : ControlProxy<DriverPartListener, DriverCore>(
    target, initState
), DriverControl {
    /**
     * Every call checks disposal first, so a disposed proxy throws instead of reaching control.
     */
    suspend fun release() {
        if (isDisconnected()) throwDisconnected()
        // release forwards only to rebootMcu on control; nothing else here changes the proxy's own
        // state.
        control.rebootMcu()
    }

    suspend fun prepare() {
        if (isDisconnected()) throwDisconnected()
        // prepare has no override, so it belongs to this class and not to DriverControl.
        control.ensureReporting()
    }

    override suspend fun getMaxSpeedSupportInKm(): Int {
        return if (isDisconnected()) throwDisconnected() else {
            control.getMaxSpeedSupportInKm()
        }
    }

    override suspend fun setMaxSpeedSupportTo30Km() {
        if (isDisconnected()) throwDisconnected() else {
            control.setMaxSpeedSupportTo30Km()
        }
    }

    override suspend fun resetOdometer() {
        if (isDisconnected()) throwDisconnected()
        control.resetOdometer()
    }

    override suspend fun resetTrip() {
        if (isDisconnected()) throwDisconnected()
        control.resetTrip()
    }

    override suspend fun readParameterArray(parameters: Array<HapParam<*>>, doConnect: Boolean) {
        // The guard runs only when doConnect is true, so with doConnect false the call reaches
        // control even while disconnected.
        if (doConnect && isDisconnected()) throwDisconnected()
        control.readParameterArray(parameters, doConnect)
    }

    override suspend fun applyRidingParameters() {
        if (isDisconnected()) throwDisconnected()
        control.applyRidingParameters()
    }

    override suspend fun getPartState(): PartState {
        return if (isDisconnected()) throwDisconnected() else {
            control.getPartState()
        }
    }
}
