package fenreLin

import java.util.concurrent.Executor
import solratix.ApplicationSetting
import solratix.ContextFileProvider
import solratix.ContextProvider
import solratix.LicenseDecoder

/**
 * The process-wide registry of what the SDK runs with: the application, an executor and the
 * context provider. Each register call replaces the previous entries and checks the licence
 * again: the licence file that the context provides, decoded with the SDK's decoder, must name
 * the application's id.
 */
class SdkRegistryHolder private constructor() {
    var applicationSetting: ApplicationSetting? = null
        private set
    var executor: Executor? = null
        private set
    var contextProvider: ContextProvider? = null
        private set

    /**
     * What the licence check refused the SDK with; null once a check passed. Until one has, the
     * SDK is refused.
     */
    @Volatile
    var licenseRefusal: Exception? = LicenseException("Verify license failure.")
        private set

    @Synchronized
    fun register(applicationSetting: ApplicationSetting, executor: Executor, contextProvider: ContextProvider) {
        this.applicationSetting = applicationSetting
        this.executor = executor
        this.contextProvider = contextProvider
        executor.execute {
            licenseRefusal = try {
                checker.verify(applicationSetting, LicenseDecoder(), ContextFileProvider(contextProvider.context))
                null
            } catch (e: Exception) {
                e
            }
        }
    }

    /**
     * Throws what the licence check refused the SDK with, if it did not pass.
     */
    @Throws(Exception::class)
    fun checkLicense() {
        licenseRefusal?.let { throw it }
    }

    companion object {
        private val instance = SdkRegistryHolder()

        fun getInstance(): SdkRegistryHolder = instance
    }
}
