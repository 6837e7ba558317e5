/*
 * Holds the dependencies shared by services: settings, monitoring suppliers, firmware file and
 * update handlers, the security key and a cloud API supplier. It also records its creation time in
 * epoch milliseconds. Subclasses decide how getService resolves a ServiceName, and monitorManager
 * is built on that lookup. The executor comes from the SDK registry holder, with a DefaultExecutor
 * as the fallback.
 */
package oyster

import solratix.ApplicationSetting
import solratix.SdkVersionInfo

import api.MonitorManager
import dolphin.ServiceMarker as SystemService

import expose.platform.IWrapperSetting

import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler

import fenreLin.SdkRegistryHolder
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import solratix.DefaultExecutor
import kotlinx.datetime.Clock

import velvotec.ApiFactory as CloudApi

import whale.SecurityKeyHandler as SecurityKey

abstract class ServiceContext(
    val applicationSetting: ApplicationSetting,
    private val wrapperSetting: IWrapperSetting,
    /**
     * 监测配置
     */
    val monitorProvider: MonitorProvider,
    // 协程调度器
    appDispatcher: CoroutineDispatcher,
    /**
     * 文件处理
     */
    val fileHandler: PlatformFileHandler,
    /**
     * 固件升级
     */
    val dfuUpdater: PlatformDfuUpdater,
    /**
     * 安全密钥相关
     */
    val securityKey: SecurityKey,
    /**
     * 云端 API call
     */
    val cloudApiFactory: () -> CloudApi,
) : BleContext {
    /**
     * 创建时间戳（毫秒）
     */
    val createdAt: Long = Clock.System.now().toEpochMilliseconds()

    /**
     * Each sName is the key that ServiceRegistry stores its factory under. A new constant needs a
     * matching registry entry, or a lookup by that name throws ServiceException.
     */
    enum class ServiceName(val sName: String) {
        FILE_MANAGER("file_manager"),
        FIRMWARE_MANAGER("firmware_manager"),
        MONITOR_MANAGER("monitor_manager"),
    }

    private val versionHolder = SdkVersionInfo()

    // useWrapper 为 true 时返回包装层的 SDK 版本，否则返回本 SDK 版本
    fun sdkVersion(useWrapper: Boolean): String {
        return if (useWrapper) wrapperSetting.wrapperSdkVersion() else "1.7.2"
    }

    @Throws(ServiceException::class)
    abstract fun <T : SystemService> getService(serviceName: ServiceName): T

    /**
     * The executor the SDK was registered with.
     */
    override fun getExecutor(): Executor = SdkRegistryHolder.getInstance().executor ?: DefaultExecutor()

    /**
     * The return type fixes T here, so callers need no type argument.
     */
    fun monitorManager(): MonitorManager {
        return getService(ServiceName.MONITOR_MANAGER)
    }
}
