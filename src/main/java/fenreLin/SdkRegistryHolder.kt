package fenreLin

import java.util.concurrent.Executor
import solratix.ApplicationSetting
import solratix.ContextProvider

/**
 * The process-wide registry of what the SDK runs with: the application, an executor and the
 * context provider. Each register call replaces the previous entries.
 */
class SdkRegistryHolder private constructor() {
    var applicationSetting: ApplicationSetting? = null
        private set
    var executor: Executor? = null
        private set
    var contextProvider: ContextProvider? = null
        private set

    @Synchronized
    fun register(applicationSetting: ApplicationSetting, executor: Executor, contextProvider: ContextProvider) {
        this.applicationSetting = applicationSetting
        this.executor = executor
        this.contextProvider = contextProvider
    }

    companion object {
        private val instance = SdkRegistryHolder()

        fun getInstance(): SdkRegistryHolder = instance
    }
}
