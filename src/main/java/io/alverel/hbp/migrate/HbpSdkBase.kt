/*
 * HbpSdkBase builds one SDK context from a Configuration and uses it to find drives over BLE,
 * either by a filtered scan or by a coroutine-based discovery that checks each candidate.
 * Discovery coroutines run under one shared SupervisorJob whose children are cancelled before each
 * new discovery and by stopScan, so a new discovery replaces any running one. Each BLE drive found
 * is wrapped as an IHyenaDrive through a CacheHyDriver, whose factory is built lazily on first use
 * and only for API version V2. A licence refusal held by the registry ends scans and discoveries
 * at once, and one autoConnect flag is shared by discovery, getHyenaDrive and the connector.
 */
package io.alverel.hbp.migrate

import weldaTra.DispatcherProvider
import k.LoggerHolder
import logging.logger
import hapsdk.HapSdk.ApiVersion

import expose.hbp.IHbpSdkBase
import expose.hbp.IHyenaDrive

import io.alverel.hbp.migrate.configuration.Configuration
import io.alverel.hbp.migrate.connector.BleHyDriveConnector
import io.alverel.hbp.migrate.connector.BleHyDriveScanFilter
import io.alverel.hbp.migrate.factory.DefaultHapSdkV2Factory
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.HyenaPart


import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import oyster.MonitorProvider
import oyster.ContextImpl as SdkContext

import velvotec.ApiFactory as CloudApiFactory

import seaHorse.SessionConfigImpl as CloudApiConfig

import config.RetryConfig

import util.decodeId
import util.isOutOfService


import whale.SecurityKeyHandler

import fenreLin.SdkRegistryHolder

abstract class HbpSdkBase(
    private val configuration: Configuration
) : IHbpSdkBase {

    companion object {
        /**
         * Matches drives by BLE device name; discoverByWelcome uses it as its scan filter.
         */
        internal val WELCOME_SCAN_FILTER = BleHyDriveScanFilter(
            deviceName = "welcometohyena"
        )
    }

    /**
     * These lazies are read in declaration order before the context below is built, and its
     * constructor forces all but the connector at once. Only the connector stays deferred until a
     * scan, discovery or lookup first needs it.
     */
    private val securityKeyHandler = lazy { configuration.securityKeyHandler }

    private val dfuUpdater = lazy { configuration.dfuUpdater }

    private val platformFileHandler = lazy { configuration.platformFileHandler }

    private val connector = lazy { configuration.bleHyDriveConnector }

    /**
     * Parent of every discovery coroutine; cancelChildren stops running discoveries but leaves
     * this job active, so later discoveries can still launch under it.
     */
    private val job: CompletableJob = SupervisorJob()

    /**
     * Starts true and is passed to every new discovery and to drives returned by getHyenaDrive.
     */
    private var autoConnectEnabled = true

    private fun getConnector(): BleHyDriveConnector = connector.value

    private fun getDfuUpdater(): PlatformDfuUpdater = dfuUpdater.value

    private fun getPlatformFileHandler(): PlatformFileHandler = platformFileHandler.value

    private fun getSecurityKeyHandler(): SecurityKeyHandler = securityKeyHandler.value

    /**
     * What the licence check refused the SDK with: scans and discoveries end with it at once.
     */
    private fun licenseRefusal(): Exception? = SdkRegistryHolder.getInstance().licenseRefusal

    /**
     * Wraps the plain check as a suspend function so it matches the type the discovery expects.
     */
    private val dfuNecessaryValidator: suspend (BleHyDrive) -> DfuNecessaryValidatorResult =
        { hyDrive -> dfuNecessaryValidate(hyDrive) }

    // A drive needs DFU only when its BLE name can be decoded.
    private fun dfuNecessaryValidate(hyDrive: BleHyDrive): DfuNecessaryValidatorResult {
        val name = hyDrive.name
        // A drive with no name is reported as not needing DFU, with an "Not In Service." error
        // attached.
        return if (name == null) {
            DfuNecessaryValidatorResult(
                false,
                UnsupportedOperationException("Not In Service.")
            )
        } else {
            try {
                // Only whether decodeId throws matters here; its result is discarded. Exceptions
                // other than UnsupportedOperationException propagate to the caller.
                decodeId(name)
                DfuNecessaryValidatorResult(true)
            } catch (e: UnsupportedOperationException) {
                DfuNecessaryValidatorResult(false, e)
            }
        }
    }

    /**
     * Built during construction, so the cloud factory goes in as a lambda: the abstract
     * getCloudApiFactory runs only when the context invokes it, not while this base constructor is
     * still running.
     */
    internal val context: SdkContext = SdkContext(
        applicationSetting = configuration.applicationSetting,
        wrapperSetting = configuration.wrapperSetting,
        monitorProvider = MonitorProvider(
            globalSetting = configuration.globalSetting,
            platformLogger = configuration.platformLogger,
            platformMeasurer = configuration.platformMeasurer,
            platformQuantificationError = configuration.platformQuantificationError,
        ),
        appDispatcher = DispatcherProvider.dispatcher(),
        getPlatformFileHandler(),
        getDfuUpdater(),
        getSecurityKeyHandler(),
        { getCloudApiFactory() },

        )

    /**
     * Runs after the context is built, since Kotlin runs property initializers and init blocks in
     * declaration order.
     */
    init {
        LoggerHolder.logger.configure(configuration.loggers)
    }

    /**
     * Read once, when hapSdkFactory is first accessed; changing it afterwards would not affect the
     * factory already built.
     */
    private var apiVersion = ApiVersion.V2
    internal abstract fun getCloudApiFactory(): CloudApiFactory

    private val hapSdkFactory = lazy {
        // Any version other than V2 makes the first access of hapSdkFactory throw
        // IllegalArgumentException, and that access happens inside CacheHyDriver.
        when (apiVersion) {
            ApiVersion.V2 -> {
                val cloudApiConfig = CloudApiConfig(
                    cloudApiBaseUrl = configuration.cloudApiBaseUrl,
                    requestTimeout = configuration.defaultInstructionTimeoutInMillisecond,
                    responseTimeout = configuration.defaultInstructionTimeoutInMillisecond,
                )
                // Sets the default retry count on a shared RetryConfig instance as a side effect
                // of the first factory creation. The request and response timeouts above both use
                // the same instruction timeout.
                RetryConfig.instance.defaultRetries = configuration.defaultInstructionRetry
                return@lazy DefaultHapSdkV2Factory(
                    hapContext = cloudApiConfig,
                    context = context,
                )
            }
            else -> {
                throw IllegalArgumentException("Only support V2 currently.")
            }
        }
    }



    /**
     * Receives the factory as a lambda, so the lazy factory is created only when the cache first
     * needs it.
     */
    private val cacheHyDriver = CacheHyDriver(
        { hapSdkFactory.value },
        context,
    )

    // Cancels any running discovery before starting a new one.
    private fun discoverHyDrive(
        validator: (suspend (IHyenaDrive) -> Boolean)? = null,
        timeoutInMillis: Long = 0L,
        filter: BleHyDriveScanFilter = BleHyDriveScanFilter(),
        hyDeviceFound: ((blePeripheral: String) -> Unit)? = null,
        cb: (IHyenaDrive?, Exception?) -> Unit,
    ) {
        // On refusal the callback runs synchronously with the refusal and no coroutine is
        // launched.
        licenseRefusal()?.let { return cb(null, it) }
        val discovery = HyenaDriveDiscovery(
            cacheHyDriver = cacheHyDriver,
            connector = getConnector(),
            filter = filter,
            withTimeoutInMillis = timeoutInMillis,
            connectValidator = validator,
            dfuNecessaryValidator = dfuNecessaryValidator,
            autoConnect = autoConnectEnabled,
            hyDeviceFound = hyDeviceFound,
        )

        // Cancels earlier discoveries before launching this one. If a cancelled discovery throws
        // CancellationException, the catch below passes it to that discovery's own callback,
        // because it is an Exception.
        job.cancelChildren()
        CoroutineScope(DispatcherProvider.dispatcher() + job).launch {
            try {
                val result = discovery.discover()
                logger().debug(null) { "Driver discovered" }
                // Applies the current flag to the connector again once discovery has returned.
                setAutoConnect(autoConnectEnabled)
                cb(result.hyenaDrive, result.exception)
            } catch (e: Exception) {
                logger().error(e) { "Discover error" }
                cb(null, e)
            }
        }.invokeOnCompletion {
            logger().error(null) {
                "Discover Coroutine Scope canceled"
            }
        }
    }

    /**
     * Uses the default filter and accepts a candidate only if the bike id it reports equals
     * bikeId. Any exception while reading that id counts as a mismatch rather than failing the
     * discovery.
     */
    override fun discoverByBikeId(
        bikeId: String,
        withTimeoutInMillis: Long,
        hyDeviceFound: ((String) -> Unit)?,
        cb: (IHyenaDrive?, Exception?) -> Unit
    ) = discoverHyDrive(
        validator = { hyenaDrive ->
            try {
                val bleBikeId = hyenaDrive.getBikeId(true)
                logger().debug(null) {
                    "HyDriveConnectValidator - expect:$bikeId - actual:$bleBikeId"
                }
                bleBikeId == bikeId
            } catch (ex: Exception) {
                false
            }
        },
        timeoutInMillis = withTimeoutInMillis,
        hyDeviceFound = hyDeviceFound,
        cb = cb,
    )

    /**
     * Narrows the scan to one peripheral id and sets no connect validator.
     */
    override fun discoverByPeripheralId(
        peripheralId: String,
        withTimeoutInMillis: Long,
        hyDeviceFound: ((String) -> Unit)?,
        cb: (IHyenaDrive?, Exception?) -> Unit
    ) = discoverHyDrive(
        timeoutInMillis = withTimeoutInMillis,
        filter = BleHyDriveScanFilter(peripheralId = peripheralId),
        hyDeviceFound = hyDeviceFound,
        cb = cb,
    )

    override fun discoverByWelcome(
        withTimeoutInMillis: Long, hyDeviceFound: ((String) -> Unit)?,
        cb: (IHyenaDrive?, Exception?) -> Unit
    ) = discoverHyDrive(
        timeoutInMillis = withTimeoutInMillis,
        filter = WELCOME_SCAN_FILTER,
        hyDeviceFound = hyDeviceFound,
        cb = cb,
    )

    /**
     * Returns null when the connector does not know the peripheral. Otherwise the current
     * auto-connect flag is set on the BLE drive before the cache wraps it.
     */
    override fun getHyenaDrive(peripheralId: String): IHyenaDrive? {
        val bleHyDrive = getConnector().getHyenaDrive(peripheralId) ?: return null
        bleHyDrive.autoConnect = this.autoConnectEnabled
        return cacheHyDriver.getOrCreateHyenaDriver(bleHyDrive)
    }

    /**
     * Stores the flag for future discoveries and lookups and forwards it to the connector right
     * away.
     */
    override fun setAutoConnect(autoConnect: Boolean) {
        autoConnectEnabled = autoConnect
        getConnector().setAutoConnect(autoConnect)
    }

    override fun scan(
        cb: (IHyenaDrive?, Exception?) -> Unit
    ) {
        licenseRefusal()?.let { return cb(null, it) }
        val filter = BleHyDriveScanFilter()
        // The callback returns false after reporting an error and true otherwise, and that value
        // goes back to the connector. A null drive without an error is skipped.
        getConnector().scan(filter,
            cb = { bleHyDrive, exception ->
                if (exception != null) {
                    cb(null, exception)
                    return@scan false
                }
                if (bleHyDrive != null) {
                    cb(cacheHyDriver.getOrCreateHyenaDriver(bleHyDrive), null)
                }
                return@scan true
            }
        )
    }

    override fun scanDfu(
        exceptionCb: ((Exception) -> Unit)?,
        partCb: (HyenaPart<*>) -> Unit,
    ) {
        // Unlike scan, the refusal goes only to exceptionCb; when exceptionCb is null the method
        // returns silently.
        licenseRefusal()?.let {
            exceptionCb?.invoke(it)
            return
        }
        val filter = BleHyDriveScanFilter(
            serviceUuids = listOf("0000fe59-0000-1000-8000-00805f9b34fb")
        )
        getConnector().scan(
            filter,
            cb = { bleHyDrive, exception ->
                if (exception != null) {
                    // An error does not end processing here: a drive delivered with it is still
                    // handled, and the callback still returns true.
                    exceptionCb?.invoke(exception)
                }
                if (bleHyDrive != null) {
                    val hyenaDrive = cacheHyDriver.getOrCreateHyenaDriver(bleHyDrive)
                    // The name checked comes from the DFU updater's drive, not from the scanned
                    // bleHyDrive.
                    val dfuDrive = getDfuUpdater().hyDrive
                    val bleName = dfuDrive?.name
                    if (bleName == null) {
                        exceptionCb?.invoke(Exception("Cannot get ble name"))
                    } else if (!isOutOfService(bleName)) {
                        // The decoded id is stored on the cached drive before its HMI part is
                        // passed to partCb.
                        hyenaDrive.cacheMid = decodeId(bleName)
                        partCb(hyenaDrive.partsCongregate.hmiPart)
                    } else {
                        exceptionCb?.invoke(Exception("Get invalid Ble: $bleName"))
                    }
                }
                return@scan true
            }
        )
    }

    /**
     * Stops the connector's scan and cancels any discovery coroutines still running.
     */
    override fun stopScan() {
        getConnector().stopScan()
        job.cancelChildren()
    }
}
