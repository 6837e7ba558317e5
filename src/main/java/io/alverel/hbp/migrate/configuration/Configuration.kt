/*
 * Supplies the Android ConfigurationBase as one shared instance whose platform components are
 * built lazily from the stored Context. Each component getter builds its object on first read,
 * caches it in a private nullable field and returns that cached object afterwards. A setter
 * replaces the cached object, so the next read returns the replacement. The security key handler
 * instead comes from a shared instance created under a lock, and it cannot be replaced.
 */
package io.alverel.hbp.migrate.configuration

import android.content.Context

import io.alverel.hbp.migrate.connector.BleHyDriveConnector
import io.alverel.hbp.migrate.connector.PlatformBleHyDriveConnector
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.updater.DfuService

import security.PlatformSecurityKeyHandler
import whale.SecurityKeyHandler

/**
 * HBP migration Configuration implementation.
 *
 * Holds the Android Context, which is used to create the platform components on first access.
 *
 */
class Configuration(private val context: Context?) : ConfigurationBase() {

    companion object {
        // Singleton instance
        private var instance: Configuration? = null

        /**
         * Only the first call stores a Configuration. Later calls return that instance and ignore
         * their context argument.
         */
        fun getInstance(context: Context): Configuration {
            if (instance == null) {
                instance = Configuration(context)
            }
            return instance!!
        }
    }

    private var bleConnectorInstance: BleHyDriveConnector? = null
    private var securityKeyHandlerInstance: PlatformSecurityKeyHandler? = null
    private var dfuUpdaterInstance: PlatformDfuUpdater? = null
    private var platformFileHandlerInstance: PlatformFileHandler? = null

    /**
     * These overrides keep their own values, 3 retries and 2000 ms, and do not go through the base
     * class delegates.
     */
    override var defaultInstructionRetry = 3
    override var defaultInstructionTimeoutInMillisecond = 2000

    override var bleHyDriveConnector: BleHyDriveConnector
        get() {
            if (bleConnectorInstance == null) {
                // If the instance was built with a null context, the first read of any component
                // throws at context!!, because context is dereferenced only when nothing is
                // cached.
                bleConnectorInstance = PlatformBleHyDriveConnector.getInstance(context!!)
            }
            return bleConnectorInstance!!
        }
        set(value) {
            bleConnectorInstance = value
        }

    override var dfuUpdater: PlatformDfuUpdater
        get() {
            if (dfuUpdaterInstance == null) {
                // The DfuService is created together with the updater, and only when no updater is
                // cached.
                dfuUpdaterInstance = PlatformDfuUpdater(context!!, DfuService())
            }
            return dfuUpdaterInstance!!
        }
        set(value) {
            dfuUpdaterInstance = value
        }

    override var platformFileHandler: PlatformFileHandler
        get() {
            if (platformFileHandlerInstance == null) {
                platformFileHandlerInstance = PlatformFileHandler(context!!)
            }
            return platformFileHandlerInstance!!
        }
        set(value) {
            platformFileHandlerInstance = value
        }

    override var securityKeyHandler: SecurityKeyHandler
        get() {
            if (securityKeyHandlerInstance == null) {
                val appContext = context!!
                // Shared handler, created once under the handler's companion lock
                securityKeyHandlerInstance = synchronized(PlatformSecurityKeyHandler) {
                    if (PlatformSecurityKeyHandler.instance == null) {
                        PlatformSecurityKeyHandler.instance = PlatformSecurityKeyHandler(appContext, 0)
                    }
                    PlatformSecurityKeyHandler.instance
                        ?: throw UninitializedPropertyAccessException("lateinit property INSTANCE has not been initialized")
                }
            }
            return securityKeyHandlerInstance!!
        }
        set(_value) {
            // This setter always throws, so only the handler from the getter is ever returned.
            throw IllegalStateException("Current version not support SecurityKeyHandler overriding")
        }

}
