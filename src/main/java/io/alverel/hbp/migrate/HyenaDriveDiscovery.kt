/*
 * Finds one BLE drive by scanning, connecting to each candidate in turn and returning the first
 * that passes validation, optionally within a time limit. createScanFlow turns the connector's
 * callback scan into a flow, and discoverOnce collects it: for each result it takes a cached
 * driver, optionally checks DFU state, then waits for the Connected state through a deferred from
 * listenConnectStateAsDeferred. Local flags shared by the filters and the collector stop further
 * processing once a drive is chosen. The collector ends itself by cancelling its own coroutine,
 * and the outer catch turns that back into a Result. Rejected or failed drives are destroyed and
 * removed from the cache.
 */
package io.alverel.hbp.migrate

import logging.logger
import errors.ErrorCode
import errors.HbpExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo
import expose.hbp.IHyenaDrive
import io.alverel.hbp.migrate.connector.BleHyDriveConnector
import io.alverel.hbp.migrate.connector.BleHyDriveScanFilter
import evriTec.HapConnection as BleConnection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter

/**
 * A withTimeoutInMillis of 0 means no time limit. A null connectValidator accepts every connected
 * drive. When dfuNecessaryValidator returns a non-null result, that result decides the outcome
 * without any connection attempt.
 */
internal class HyenaDriveDiscovery(
    private val cacheHyDriver: CacheHyDriver,
    private val connector: BleHyDriveConnector,
    private val filter: BleHyDriveScanFilter,
    private val withTimeoutInMillis: Long = 0L,
    private val connectValidator: (suspend (IHyenaDrive) -> Boolean)? = null,
    private val dfuNecessaryValidator: (suspend (BleHyDrive) -> DfuNecessaryValidatorResult?)? = null,
    autoConnect: Boolean = true,
    private val hyDeviceFound: ((String) -> Unit)? = null,
) {

    /**
     * Holds either the chosen drive, or, when the DFU check finds a device not in DFU, a null
     * drive with the validator's exception.
     */
    class Result(
        val hyenaDrive: IHyenaDrive?,
        val exception: Exception? = null
    )

    suspend fun discover(): Result {
        /**
         * For example, 5000 wraps the search in withTimeout; on expiry discoverOnce rethrows the
         * TimeoutCancellationException tagged with COMMUNICATION_ERROR.
         */
        return if (withTimeoutInMillis != 0L) {
            withTimeout(withTimeoutInMillis) {
                discoverOnce()
            }
        } else {
            discoverOnce()
        }
    }

    private suspend fun discoverOnce(): Result {
        // Ids rejected by connectValidator, so that repeated scan results for them are skipped.
        var eliminatedHyenaDriverDeviceSet: Set<String> = emptySet()
        var found: Boolean = false
        var foundDrive: IHyenaDrive? = null
        var foundException: Exception? = null
        val bleHyDriveScanFlow = createScanFlow()
        // Read by the first filter; set to false once a result is chosen or an exception ends
        // collection.
        var isWorking = true
        // At most one pending connection wait; a newer device cancels the previous one.
        var deferred: CompletableDeferred<Unit>? = null

        try {
            bleHyDriveScanFlow
                .filter {
                    // drop scan results once discovery has finished
                    isWorking
                }
                .filter {
                    if (it.id in eliminatedHyenaDriverDeviceSet) {
                        logger().debug {
                            "bleHyDriveScanFlow.skip:${it.id}"
                        }
                        false
                    } else {
                        true
                    }
                }
                .collect { bleHyDrive ->
                    bleHyDrive.manualDisconnect = false
                    // Returns the cached driver for this device if there is one, so repeated
                    // results reuse it.
                    val innerHyenaDrive = cacheHyDriver.getOrCreateHyenaDriver(bleHyDrive)

                    // A non-null result ends discovery either way; a null result falls through to
                    // the normal connect path.
                    dfuNecessaryValidator?.invoke(bleHyDrive)?.let {
                        if (it.isInDFU) {
                            foundDrive = innerHyenaDrive
                            found = true
                            isWorking = false
                            // Cancelling makes collection end with a CancellationException; found
                            // = true lets the outer catch return the Result instead of rethrowing.
                            currentCoroutineContext().cancel()
                        } else {
                            // not in DFU: release the driver and report the validator's exception
                            innerHyenaDrive.destroy()
                            // Removing the cache entry keeps a later lookup for this id from
                            // getting the destroyed driver.
                            cacheHyDriver.removeCache(bleHyDrive.id)
                            foundException = it.exception
                            found = true
                            isWorking = false
                            currentCoroutineContext().cancel()
                        }
                        return@collect
                    }

                    // Cancelling the old deferred also detaches its state listener through
                    // invokeOnCompletion.
                    deferred?.let {
                        if (it.isActive) {
                            it.cancel()
                        }
                    }
                    // The listener is registered before connect, so a Connected state reported
                    // right away still completes the deferred.
                    deferred = listenConnectStateAsDeferred(bleHyDrive)
                    // a connection error fails the pending wait for the connected state
                    innerHyenaDrive.connect { _, ex ->
                        ex?.let {
                            deferred?.completeExceptionally(it)
                        }
                    }

                    try {
                        // Suspends until Connected or a connect error; the error lands in the
                        // inner catch below.
                        deferred?.await()
                        logger().debug {
                            "bleHyDriveScanFlow.connected:${bleHyDrive.id}"
                        }
                        val isValid = connectValidator?.invoke(innerHyenaDrive) ?: true
                        if (isValid) {
                            logger().debug {
                                "connectValidator passed for ${bleHyDrive.id}"
                            }
                            // stop collecting by cancelling the current coroutine
                            foundDrive = innerHyenaDrive
                            found = true
                            isWorking = false
                            currentCoroutineContext().cancel()
                        } else {
                            logger().debug {
                                "connectValidator not passed for ${bleHyDrive.id}"
                            }
                            // exclude this device from further scan results
                            eliminatedHyenaDriverDeviceSet = eliminatedHyenaDriverDeviceSet + bleHyDrive.id
                            // Also asks the connector to exclude the device, in addition to the
                            // local set used by the filter.
                            connector.addScanExclusion(bleHyDrive)
                            innerHyenaDrive.destroy()
                            cacheHyDriver.removeCache(bleHyDrive.id)
                        }
                    } catch (e: Exception) {
                        // an error on one device does not stop the scan
                        onDriveError(innerHyenaDrive, bleHyDrive, e)
                    }
                }
        } catch (e: Exception) {
            // Stops the filter from passing any results that are still buffered.
            isWorking = false
            if (found) {
                // result drive should be returned, although collect is interrupted by exceptions
                return Result(foundDrive, foundException)
            }
            // Cancels a wait still in progress, which also removes its listener.
            deferred?.let {
                if (deferred!!.isActive) {
                    it.cancel()
                }
            }
            logger().debug {
                "Caught exception from bleHyDriveScanFlow - drv:${foundDrive?.peripheralId} ${e.message}"
            }

            when (e) {
                is TimeoutCancellationException -> {
                    // A timeout is rethrown as is, but tagged with COMMUNICATION_ERROR for
                    // callers.
                    val userExInfo = HbpExceptionInfo().also {
                        it.errorCodeInfo = ErrorCodeInfo(ErrorCode.COMMUNICATION_ERROR)
                    }
                    e.setHbpExceptionInfo(userExInfo)
                    throw e
                }

                is CancellationException -> {
                    // unwrap the cancellation to the exception that caused it
                    var it: CancellationException = e
                    // Walks nested cancellations; for a chain CancellationException →
                    // CancellationException → IOException, the IOException is thrown, otherwise
                    // the innermost CancellationException.
                    while (it.cause is CancellationException) {
                        it = it.cause as CancellationException
                    }
                    throw (it.cause as? Exception) ?: it
                }

                else -> throw e
            }
        }
        // Reached when the scan flow ends without an exception; no branch has chosen a drive, so
        // foundDrive is still null.
        return Result(foundDrive, null)
    }

    /**
     * Completes only on Connected; the listener is removed on any completion, including
     * cancellation or a connect error.
     */
    private fun listenConnectStateAsDeferred(bleHyDrive: BleHyDrive): CompletableDeferred<Unit> {
        return CompletableDeferred<Unit>().also { deferred ->
            val connectStateListener = object : BleConnection.ConnectStateListener {
                override fun onStateChanged(state: BleConnection.ConnectState) {
                    logger().debug {
                        "listenConnectStateAsDeferred:Connect state changed:$state"
                    }
                    when (state) {
                        // only when device connected, the value is completed with Unit
                        BleConnection.ConnectState.Connected -> deferred.complete(Unit)
                        else -> {
                            // other states are ignored
                        }
                    }
                }
            }
            bleHyDrive.addConnectStateListener(connectStateListener)
            deferred.invokeOnCompletion {
                bleHyDrive.removeConnectStateListener(connectStateListener)
            }
        }
    }

    private fun createScanFlow(): Flow<BleHyDrive> {
        return callbackFlow {
            var isWorking = true
            // The callback returns isWorking to the connector; it becomes false once awaitClose
            // has run.
            connector.scan(filter, hyDeviceFound) { bleHyDrive: BleHyDrive?, ex: Exception? ->
                if (bleHyDrive != null) {
                    // trySend does not suspend; a failed send is only logged, and that result is
                    // dropped.
                    val result = trySend(bleHyDrive)
                    logger().debug {
                        "ScanFlow offer:$result - ${bleHyDrive.id} - ${bleHyDrive.name}"
                    }
                }
                ex?.let {
                    logger().error(null) {
                        "ScanFlow got exception:${it.message}"
                    }
                    // Closes the flow with the platform exception as cause, which discoverOnce
                    // unwraps and rethrows.
                    cancel("Scan error from platform driver", it)
                }
                isWorking
            }

            awaitClose {
                logger().debug {
                    "ScanFlow close"
                }
                isWorking = false
                // Runs when the collector stops, including the self-cancellation after a drive is
                // chosen.
                connector.stopScan()
            }
        }
    }

    private suspend fun onDriveError(
        innerHyenaDrive: IInnerHyenaDrive,
        bleHyDrive: BleHyDrive,
        exception: Exception
    ) {
        logger().error(exception) {
            "Wait connection or validator exception for ${bleHyDrive.id}"
        }
        // The failed device is not added to the excluded set, so a later scan result for it gets a
        // fresh driver and a new attempt.
        innerHyenaDrive.destroy()
        cacheHyDriver.removeCache(bleHyDrive.id)
    }
}
