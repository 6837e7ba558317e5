/*
 * Maps service names to factories that build a service from a ServiceContext on the first request
 * and return that same instance afterwards. The factories are registered once, when the object
 * initialises. getService looks a factory up by its string name and throws ServiceException for an
 * unknown name. The firmware factory obtains the file service through the context, so when the
 * context resolves through this registry, both share one cached file manager.
 */
package oyster

import download.FileManager
import dolphin.ServiceMarker as SystemService

import goldfish.FileManagerImpl

import callelin.TagRegistryImpl as FileManagerOptions

import lobster.FirmwareFileLoader
import lobster.FirmwareManager

import otter.DefaultLoggerFactory
import otter.DefaultMeasurerFactory
import otter.DefaultQuantificationFactory as DefaultQuantificationErrorFactory
import otter.MonitorManagerItems as MonitorContext
import otter.DefaultMonitorManager as MonitorManagerImpl

/**
 * 按服务名注册各服务的工厂，首次获取时创建并缓存服务实例
 */
object ServiceRegistry {

    /**
     * Written only in init; the keys are ServiceName.sName values.
     */
    private val services = mutableMapOf<String, ServiceFactory<SystemService>>()

    init {
        services[ServiceContext.ServiceName.FILE_MANAGER.sName] =
            object : CachedServiceFactory<SystemService>() {
                override fun create(context: ServiceContext): SystemService {
                    // A new FileManagerOptions and an empty mutable map are made here, and each
                    // belongs to this single cached instance.
                    return FileManagerImpl(
                        context.fileHandler,
                        FileManagerOptions(),
                        mutableMapOf(),
                    )
                }
            }
        services[ServiceContext.ServiceName.FIRMWARE_MANAGER.sName] =
            object : CachedServiceFactory<SystemService>() {
                @Throws(ServiceException::class)
                override fun create(context: ServiceContext): SystemService {
                    // Goes back through the context, so the file manager's factory builds or
                    // reuses its own cached instance first.
                    val provider = context.getService<FileManager>(ServiceContext.ServiceName.FILE_MANAGER)
                    return FirmwareManager(
                        provider,
                        FirmwareFileLoader(provider),
                    )
                }
            }

        services[ServiceContext.ServiceName.MONITOR_MANAGER.sName] =
            object : CachedServiceFactory<SystemService>() {
                override fun create(context: ServiceContext): SystemService {
                    // Each supplier from the context's MonitorProvider goes to its own default
                    // factory, together with the global setting.
                    val monitorFactoryItems = MonitorContext(
                        DefaultLoggerFactory(context.monitorProvider.platformLogger),
                        DefaultMeasurerFactory(context.monitorProvider.platformMeasurer),
                        DefaultQuantificationErrorFactory(context.monitorProvider.platformQuantificationError),
                        context.monitorProvider.globalSetting
                    )
                    return MonitorManagerImpl(monitorFactoryItems)
                }
            }
    }

    @JvmStatic
    @Throws(ServiceException::class)
    fun getService(context: ServiceContext, name: String): SystemService {
        val factory = services[name] ?: throw ServiceException("Service of $name haven't been register.")
        return factory.get(context)
    }

    private interface ServiceFactory<out T : SystemService> {
        fun get(context: ServiceContext): T
    }

    private abstract class CachedServiceFactory<out T : SystemService> : ServiceFactory<T> {
        /**
         * Lives in a factory held by the singleton map, so it is shared by every context, and the
         * first context that creates it successfully fixes its dependencies.
         */
        private var instance: T? = null
        @Synchronized
        override fun get(context: ServiceContext): T {
            // A ServiceException from create is printed and leaves instance null, so a later call
            // tries create again.
            if (instance == null) {
                instance = try {
                    create(context)
                } catch (e: ServiceException) {
                    e.printStackTrace()
                    null
                }
            }
            return instance!!
        }

        @Throws(ServiceException::class)
        abstract fun create(context: ServiceContext): T
    }

}
