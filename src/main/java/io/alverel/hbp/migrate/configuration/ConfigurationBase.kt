/*
 * Holds the settings and components the migration code reads, each property backed by a
 * requiredProperty delegate created per instance. Most of these delegates carry a message naming
 * the component they hold. Component properties are open, so a subclass can supply its own getters
 * and setters, as the Android Configuration does; the others are plain delegated properties set on
 * the instance. Loggers accumulate in a set through addLogger, and a default global setting is
 * created per instance. The platform logger, measurer and error reporter are held as factory
 * lambdas that build a fresh default object on each call until replaced.
 */
package io.alverel.hbp.migrate.configuration

import k.Logger
import scallop.requiredProperty as notNullProperty

import expose.platform.IWrapperSetting

import io.alverel.hbp.migrate.ApiTokenProvider
import io.alverel.hbp.migrate.connector.BleHyDriveConnector
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler


import solratix.RumAttributeBroadcaster as DefaultGlobalSetting
import platform.DefaultPlatformLogger
import solratix.NoOpMetricsSink as DefaultPlatformMeasurer
import solratix.GlobalRumErrorReporter as DefaultQuantificationError
import solratix.AttributeBroadcaster as GlobalSetting
import solratix.ApplicationSetting as IApplicationSetting
import solratix.MonitorInitializer as IMonitorInitialize
import core.BaseLogger as PlatformLogger
import solratix.MetricsSink as PlatformMeasurer
import solratix.EventReporter as QuantificationError

import whale.SecurityKeyHandler

abstract class ConfigurationBase {

     /**
      * Unlike the component delegates below, these are created without a message argument.
      */
     private val defaultInstructionRetryDelegate = notNullProperty<Int>()
     private val defaultInstructionTimeoutDelegate = notNullProperty<Int>()

     private val apiTokenProviderDelegate = notNullProperty<ApiTokenProvider>("ApiTokenProvider not provided in configuration")
     private val platformFileHandlerDelegate = notNullProperty<PlatformFileHandler>("FirmwareFileHandler not provided in configuration")
     private val securityKeyHandlerDelegate = notNullProperty<SecurityKeyHandler>("SecurityKeyHandler not provided in configuration")
     private val dfuUpdaterDelegate = notNullProperty<PlatformDfuUpdater>("DfuUpdater not provided in configuration")
     private val cloudApiBaseUrlDelegate = notNullProperty<String>("CloudApiBaseUrl not provided in configuration")
     private val bleHyDriveConnectorDelegate = notNullProperty<BleHyDriveConnector>("BleHyDriveConnector not provided in configuration")

    private val applicationSettingDelegate = notNullProperty<IApplicationSetting>("ApplicationSetting not provided in configuration")


    private val licenseSettingDelegate = notNullProperty<ILicenseSetting>()
    private val wrapperSettingDelegate = notNullProperty<IWrapperSetting>()
    private val monitorInitializeDelegate = notNullProperty<IMonitorInitialize>()

     /**
      * This is an immutable set that is reassigned on each add, so code holding the old set does
      * not see loggers added later. Adding an equal logger twice keeps one entry.
      */
     internal var loggers = setOf<Logger>()

    fun addLogger(logger: Logger) {
        loggers += logger
    }

    /**
     * Each ConfigurationBase instance gets its own default broadcaster, and internal code can
     * replace it.
     */
    internal var globalSetting: GlobalSetting = DefaultGlobalSetting()

    /**
     * These are open, so a subclass override with its own backing field leaves these delegates
     * unused.
     */
    open var defaultInstructionRetry: Int by defaultInstructionRetryDelegate
    open var defaultInstructionTimeoutInMillisecond: Int by defaultInstructionTimeoutDelegate

    open var apiTokenProvider: ApiTokenProvider by apiTokenProviderDelegate
    open var platformFileHandler: PlatformFileHandler by platformFileHandlerDelegate
    open var securityKeyHandler: SecurityKeyHandler by securityKeyHandlerDelegate
    open var dfuUpdater: PlatformDfuUpdater by dfuUpdaterDelegate
    /**
     * This property is not open, so every subclass stores the URL through this delegate.
     */
    var cloudApiBaseUrl: String by cloudApiBaseUrlDelegate
    internal open var bleHyDriveConnector: BleHyDriveConnector by bleHyDriveConnectorDelegate
    internal var applicationSetting: IApplicationSetting by applicationSettingDelegate


    internal var licenseSetting: ILicenseSetting by licenseSettingDelegate
    internal var wrapperSetting: IWrapperSetting by wrapperSettingDelegate
    internal var monitorInitialize: IMonitorInitialize by monitorInitializeDelegate

  
    /**
     * These are factories rather than objects: each call to a default lambda builds a new logger,
     * measurer or error reporter.
     */
    internal var platformLogger: () -> PlatformLogger = { DefaultPlatformLogger() }
    internal var platformMeasurer: () -> PlatformMeasurer = { DefaultPlatformMeasurer() }
    internal var platformQuantificationError: () -> QuantificationError = { DefaultQuantificationError() }

    /**
     * Returns true on every call.
     */
    @Throws(IllegalArgumentException::class)
    internal fun monitorDisableSession(): Boolean {
        return true
    }
}
