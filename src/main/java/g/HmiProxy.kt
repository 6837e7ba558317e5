/*
 * Proxy that checks whether the connection is gone before forwarding speed unit reads and writes
 * to the wrapped HmiControl. Only target and initState are passed on to ControlProxy.
 */
package g

import bass.ConsoleListener
import bass.SpeedUnitController as HmiDevice
import sdkimpl.DeviceSdkImpl as CloudSdk
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.hmi.HMIPart
import velvotec.ApiFactory as CloudApiFactory
import rab.ControlProxy

/**
 * hmi 用的代理
 *
 * @param initState 当前状态
 * @param sdk 云同步sdk
 * @param dfuUpdater dfu升级服务
 * @param cloudApiFactory 云接口工厂
 * @param platformFileHandler 文件处理
 * @param target HmiControl
 */
class HmiProxy(
    initState: ConnectState,
    sdk: CloudSdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
    target: HmiControl
) : ControlProxy<ConsoleListener, HmiControl>(
        target,
        initState
    ),
    HmiDevice {
    /**
     * This runs the disconnected check first, so a stale proxy never reaches the control.
     */
    override suspend fun readSpeedUnit(): HMIPart.SpeedUnit {
        // 代理已失效时直接抛出
        if (isDisconnected()) {
            throwDisconnected()
        }
        // The control's result, and any exception such as the failed-read one, pass straight
        // through.
        return control.readSpeedUnit()
    }

    /**
     * This has the same guard as readSpeedUnit, and the Boolean comes from HmiControl's comparison
     * after the write.
     */
    override suspend fun changeSpeedUnit(unit: HMIPart.SpeedUnit): Boolean {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.changeSpeedUnit(unit)
    }
}
