/*
 * Concrete ServiceContext that passes every constructor dependency unchanged to the base class. It
 * resolves services through the shared ServiceRegistry, using the enum constant's string name as
 * the lookup key.
 */
package oyster

import solratix.ApplicationSetting

import dolphin.ServiceMarker as SystemService

import expose.platform.IWrapperSetting

import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler

import kotlinx.coroutines.CoroutineDispatcher

import velvotec.ApiFactory as CloudApi

import whale.SecurityKeyHandler as SecurityKey

class ContextImpl(
    applicationSetting: ApplicationSetting,
    wrapperSetting: IWrapperSetting,
    monitorProvider: MonitorProvider,
    appDispatcher: CoroutineDispatcher,
    contextFirmwareFileHandler: PlatformFileHandler,
    contextDfuUpdater: PlatformDfuUpdater,
    contextSecurityKey: SecurityKey,
    contextCloudApiFactory: () -> CloudApi,
) : ServiceContext(
    applicationSetting,
    wrapperSetting,
    monitorProvider,
    appDispatcher,
    contextFirmwareFileHandler,
    contextDfuUpdater,
    contextSecurityKey,
    contextCloudApiFactory,
) {
    @Throws(ServiceException::class)
    override fun <T : SystemService> getService(serviceName: ServiceName): T {
        // The registry returns a SystemService, and the caller's type argument decides this cast,
        // so T must match the type that the registered factory builds.
        return ServiceRegistry.getService(this, serviceName.sName) as T
    }
}
