/*
 * Exposes e-bike commands through a connection-aware proxy. Each override first asks the base
 * class whether the link is down and, if it is, calls throwDisconnected(). Otherwise it forwards
 * its arguments unchanged to the base class's control and returns that call's result. Of the
 * constructor arguments, only target and initState are handed to the base class.
 */
package c

import ebike.HapEBikeController as EbikeDevice

import bass.EBikeController as EbikeFeature
import bass.ControlListener as EbikeListener
import velvotec.ApiFactory as CloudApiFactory
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import rab.ControlProxy as BaseDeviceProxy
import sdkimpl.DeviceSdkImpl

class EbikeDeviceProxy(initState: ConnectState, sdk: DeviceSdkImpl, dfuUpdater: PlatformDfuUpdater, cloudApiFactory: CloudApiFactory, platformFileHandler: PlatformFileHandler, target: EbikeDevice) :
    BaseDeviceProxy<EbikeListener, EbikeDevice>(target, initState), EbikeFeature {

    /**
     * Every method repeats the same check-then-delegate pattern, so a call made while disconnected
     * never reaches control.
     */
    override suspend fun configure(lightOn: Boolean, level: Int) {
        if (isDisconnected()) {
            throwDisconnected()
        }
        control.configure(lightOn, level)
    }

    override suspend fun getAssistanceLevel(): Int {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.getAssistanceLevel()
    }

    override suspend fun setAssistLevel(level: Int) {
        if (isDisconnected()) {
            throwDisconnected()
        }
        control.setAssistLevel(level)
    }

    override suspend fun turnLight(lightOn: Boolean) {
        if (isDisconnected()) {
            throwDisconnected()
        }
        control.turnLight(lightOn)
    }

    /**
     * The Int result is whatever control.setAssistLimit returns for the given timeout. It is
     * passed back without change.
     */
    override suspend fun setAssistLimit(timeout: Long): Int {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.setAssistLimit(timeout)
    }

    override suspend fun getCycleCount(id: Long): Int {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.getCycleCount(id)
    }

    override suspend fun setSilentMode(inSilent: Boolean, level: Int) {
        if (isDisconnected()) {
            throwDisconnected()
        }
        control.setSilentMode(inSilent, level)
    }
}
