/*
 * Collects optional settings through setter calls and copies them onto a Configuration in build(),
 * which is supplied by a subclass together with the default logger. Nullable settings that were
 * never set are skipped, so the Configuration keeps its own value for them. Retry count, timeout
 * and cloud base URL are always written. Build reads the fields when it is called, so settings
 * changed afterwards only reach a later build.
 */
package io.alverel.hbp.migrate.configuration

import k.Logger
import k.LevelFilteredLogger as LoggerBase
import solratix.AttributeBroadcaster as GlobalSetting
import solratix.MonitorInitializer
import core.BaseLogger as PlatformLogger
import solratix.MetricsSink as PlatformMeasurer
import solratix.EventReporter as PlatformQuantificationError

import whale.SecurityKeyHandler

import expose.platform.IWrapperSetting

import io.alverel.hbp.migrate.ApiTokenProvider
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler


abstract class ConfigurationBuilderBase internal constructor() {

    /**
     * Defaults used until the matching setter is called.
     */
    companion object {
        const val DEFAULT_INSTRUCTION_TIMEOUT_IN_MS = 2000
        const val DEFAULT_INSTRUCTION_RETRY = 3
        const val DEFAULT_CLOUD_API_BASE_URL = "https://hra2-api.alverel.io"
    }

    private var apiTokenProvider: ApiTokenProvider? = null

    private var platformFileHandler: PlatformFileHandler? = null

    private var securityKeyHandler: SecurityKeyHandler? = null

    private var dfuUpdater: PlatformDfuUpdater? = null

    private var licenseSetting: ILicenseSetting? = null

    private var wrapperSetting: IWrapperSetting? = null

    private var monitorInitialize: MonitorInitializer? = null

    private var globalSetting: GlobalSetting? = null

    /**
     * Only the factory is stored; build passes it on without invoking it, so the logger is created
     * wherever the Configuration calls it.
     */
    private var platformLogger: (() -> PlatformLogger)? = null

    private var platformMeasurer: (() -> PlatformMeasurer)? = null

    private var platformQuantificationError: (() -> PlatformQuantificationError)? = null

    private var instructionTimeoutInMs: Int = DEFAULT_INSTRUCTION_TIMEOUT_IN_MS

    private var instructionRetry: Int = DEFAULT_INSTRUCTION_RETRY

    /**
     * Becomes the default logger's minLevel, and only if the default logger stays enabled.
     */
    private var defaultLoggerLevel: Int = 1

    private var defaultLoggerEnabled: Boolean = true

    /**
     * A LinkedHashSet drops a logger that is equal to one already added and keeps registration
     * order, which build preserves when adding them.
     */
    private val loggers: LinkedHashSet<Logger> = LinkedHashSet()

    private var cloudApiBaseUrl: String = DEFAULT_CLOUD_API_BASE_URL

    /**
     * Adding an already-present logger again has no effect.
     */
    fun addLogger(logger: Logger) {
        loggers.add(logger)
    }

    fun apiTokenProvider(value: ApiTokenProvider) {
        this.apiTokenProvider = value
    }

    /**
     * The order of steps decides logger order: the default logger, if enabled, is added before
     * every logger from addLogger.
     */
    internal fun build(): Configuration {
        val config = provideConfigurationForBuild()
        config.defaultInstructionRetry = instructionRetry
        config.defaultInstructionTimeoutInMillisecond = instructionTimeoutInMs

        // The let blocks assign only non-null values, so an unset setting leaves whatever
        // provideConfigurationForBuild put there.
        apiTokenProvider?.let { config.apiTokenProvider = it }
        securityKeyHandler?.let { config.securityKeyHandler = it }
        dfuUpdater?.let { config.dfuUpdater = it }
        platformFileHandler?.let { config.platformFileHandler = it }
        // Assigned unconditionally, so the companion default overwrites any URL the provided
        // Configuration already held.
        config.cloudApiBaseUrl = cloudApiBaseUrl

        if (defaultLoggerEnabled) {
            // The subclass factory is only called when the default logger is enabled.
            val defaultLogger = provideDefaultLoggerForBuild()
            defaultLogger.minLevel = defaultLoggerLevel
            config.addLogger(defaultLogger)
        }
        for (logger in loggers) {
            config.addLogger(logger)
        }

        licenseSetting?.let { config.licenseSetting = it }
        wrapperSetting?.let { config.wrapperSetting = it }
        monitorInitialize?.let { config.monitorInitialize = it }
        globalSetting?.let { config.globalSetting = it }

        // Passes the lambdas themselves, not loggers or measurers created from them.
        platformLogger?.let { config.platformLogger = it }
        platformMeasurer?.let { config.platformMeasurer = it }
        platformQuantificationError?.let { config.platformQuantificationError = it }

        return config
    }

    fun cloudApiBaseUrl(value: String) {
        this.cloudApiBaseUrl = value
    }

    /**
     * No range check is made; for example, 0 or a negative value is copied to the Configuration
     * unchanged.
     */
    fun defaultInstructionRetry(value: Int) {
        this.instructionRetry = value
    }

    fun defaultInstructionTimeoutInMillisecond(value: Int) {
        this.instructionTimeoutInMs = value
    }

    /**
     * Stored even after disableDefaultLogger, but then build never applies it.
     */
    fun defaultLoggerLogLevel(logLevel: Int) {
        this.defaultLoggerLevel = logLevel
    }

    /**
     * Internal and open, so subclasses in this module may override it.
     */
    internal open fun dfuUpdater(value: PlatformDfuUpdater) {
        this.dfuUpdater = value
    }

    /**
     * No method shown sets the flag back to true, so once called the default logger stays off for
     * this builder.
     */
    fun disableDefaultLogger() {
        this.defaultLoggerEnabled = false
    }

    fun globalSettingWithBridge(_globalSettingWithBridge: GlobalSetting) {
        this.globalSetting = _globalSettingWithBridge
    }

    fun licenseSetting(_licenseSetting: ILicenseSetting) {
        this.licenseSetting = _licenseSetting
    }

    fun monitorInitialize(_monitorInitialize: MonitorInitializer) {
        this.monitorInitialize = _monitorInitialize
    }

    fun platformFileHandler(value: PlatformFileHandler) {
        this.platformFileHandler = value
    }

    fun platformLogger(_platformLogger: () -> PlatformLogger) {
        this.platformLogger = _platformLogger
    }

    fun platformMeasurer(_platformMeasurer: () -> PlatformMeasurer) {
        this.platformMeasurer = _platformMeasurer
    }

    fun platformQuantificationError(_platformQuantificationError: () -> PlatformQuantificationError){
        this.platformQuantificationError = _platformQuantificationError
    }

    internal open fun securityKeyHandler(value: SecurityKeyHandler) {
        this.securityKeyHandler = value
    }

    fun wrapperSetting(_wrapperSetting: IWrapperSetting) {
        this.wrapperSetting = _wrapperSetting
    }

    /**
     * Called once at the start of each build to get the object that receives the settings.
     */
    internal abstract fun provideConfigurationForBuild(): Configuration

    /**
     * Called only from build, and only while the default logger is enabled.
     */
    internal abstract fun provideDefaultLoggerForBuild(): LoggerBase

}
