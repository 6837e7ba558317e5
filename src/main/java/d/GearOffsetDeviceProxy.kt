/*
 * Gates each gear offset operation behind a connection check before passing it to the wrapped
 * GearOffsetDevice. Each of the six overrides calls isDisconnected first and calls
 * throwDisconnected when it is true. Otherwise it delegates to control and returns that result
 * unchanged. Only target and initState reach ControlProxy, and the other constructor arguments are
 * not passed on.
 */
package d

import bass.GearController as GearOffsetController
import bass.GearListener as GearStateListener

import velvotec.ApiFactory as CloudApiFactory

import sdkimpl.DeviceSdkImpl as HbpSdk

import rab.ControlProxy

import expose.hbp.ConnectState

import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler

/**
 * Wraps every GearOffsetController call: if the proxy is released, throwReleased is called,
 * otherwise the call goes to control and its result is returned as is.
 */
class GearOffsetDeviceProxy(initState: ConnectState, sdk: HbpSdk,
                             dfuUpdater: PlatformDfuUpdater,
                             cloudApiFactory: CloudApiFactory,
                             platformFileHandler: PlatformFileHandler,
                             target: GearOffsetDevice): ControlProxy<GearStateListener,GearOffsetDevice>(target, initState), GearOffsetController{
    override suspend fun enterCalibrationMode(): Boolean {
        // The check runs on every call, so a disconnect that happens between calls is seen at the
        // next call.
        if (isDisconnected()) throwDisconnected()
        return control.enterCalibrationMode()
    }
    override suspend fun setGearOffsetToDefault(): Int {
        if (isDisconnected()) throwDisconnected()
        // The Int is the offset number that GearOffsetDevice reads from the device reply.
        return control.setGearOffsetToDefault()
    }
    override suspend fun upGearOffset(): Int {
        if (isDisconnected()) throwDisconnected()
        return control.upGearOffset()
    }
    override suspend fun downGearOffset(): Int {
        if (isDisconnected()) throwDisconnected()
        return control.downGearOffset()
    }
    override suspend fun saveGearOffsetModification(): Int {
        if (isDisconnected()) throwDisconnected()
        // This sends ConfirmSetting, code 3, through the device, and the proxy stores nothing
        // itself.
        return control.saveGearOffsetModification()
    }
    override suspend fun returnToPreviousGearOffset(): Int {
        if (isDisconnected()) throwDisconnected()
        // This sends CancelAndReturnToPreviousSetting, which is code 4.
        return control.returnToPreviousGearOffset()
    }
}
