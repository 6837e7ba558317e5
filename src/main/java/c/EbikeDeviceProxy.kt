package c

import api.EbikeFeature
import api.EbikeListener
import velvotec.ApiFactory as CloudApiFactory
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import proxy.BaseDeviceProxy
import sdkimpl.DeviceSdkImpl

/**
 * Every call first checks isDestroyed and throws through throwDestroyed instead of reaching the
 * target EbikeDevice.
 */
class EbikeDeviceProxy(initState: ConnectState, sdk: DeviceSdkImpl, dfuUpdater: PlatformDfuUpdater, cloudApiFactory: CloudApiFactory, platformFileHandler: PlatformFileHandler, target: EbikeDevice) :
    BaseDeviceProxy<EbikeListener, EbikeDevice>(target, initState), EbikeFeature {

    override suspend fun setLightAndAssistLevel(lightOn: Boolean, level: Int) {
        if (isDestroyed()) {
            BaseDeviceProxy.throwDestroyed()
        }
        target().setLightAndAssistLevel(lightOn, level)
    }

    override suspend fun getAssistanceLevel(): Int {
        if (isDestroyed()) {
            BaseDeviceProxy.throwDestroyed()
        }
        return target().getAssistanceLevel()
    }

    override suspend fun setAssistLevel(level: Int) {
        if (isDestroyed()) {
            BaseDeviceProxy.throwDestroyed()
        }
        target().setAssistLevel(level)
    }

    override suspend fun turnLight(lightOn: Boolean) {
        if (isDestroyed()) {
            BaseDeviceProxy.throwDestroyed()
        }
        target().turnLight(lightOn)
    }

    /**
     * The timeout is passed to the target unchanged. This proxy adds no waiting of its own.
     */
    override suspend fun requestAssistanceLevel(timeout: Long): Int {
        if (isDestroyed()) {
            BaseDeviceProxy.throwDestroyed()
        }
        return target().requestAssistanceLevel(timeout)
    }

}
