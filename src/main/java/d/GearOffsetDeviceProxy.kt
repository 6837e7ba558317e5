package d

import api.GearOffsetController
import api.GearStateListener

import velvotec.ApiFactory as CloudApiFactory

import sdkimpl.DeviceSdkImpl as HbpSdk

import rab.ControlProxy

import expose.hbp.ConnectState

import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler

/**
 * Wraps every GearOffsetController call: if the proxy is released, throwReleased is called,
 * otherwise the call goes to delegate() and its result is returned as is.
 */
class GearOffsetDeviceProxy(initState: ConnectState, sdk: HbpSdk,
                             dfuUpdater: PlatformDfuUpdater,
                             cloudApiFactory: CloudApiFactory,
                             platformFileHandler: PlatformFileHandler,
                             target: GearOffsetDevice): ControlProxy<GearStateListener,GearOffsetDevice>(target, initState), GearOffsetController{
    override suspend fun enterCalibrationMode(): Boolean {
        // The released check runs on each call before delegating, so a release between two calls
        // is caught by the next one.
        if (isReleased()) throwReleased()
        return delegate().enterCalibrationMode()
    }
    override suspend fun setGearOffsetToDefault(): Int {
        if (isReleased()) throwReleased()
        return delegate().setGearOffsetToDefault()
    }
    override suspend fun upGearOffset(): Int {
        if (isReleased()) throwReleased()
        return delegate().upGearOffset()
    }
    override suspend fun downGearOffset(): Int {
        if (isReleased()) throwReleased()
        return delegate().downGearOffset()
    }
    override suspend fun saveGearOffsetModification(): Int {
        if (isReleased()) throwReleased()
        return delegate().saveGearOffsetModification()
    }
    override suspend fun returnToPreviousGearOffset(): Int {
        if (isReleased()) throwReleased()
        return delegate().returnToPreviousGearOffset()
    }
}
