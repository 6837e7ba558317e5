/*
 * Delivers scan results to one callback through a buffered callbackFlow, at most once per result
 * until the result is freed. feedScanResult drops excluded or already emitted results and marks
 * the rest emitted under the object's lock. It then trySends them into the channel, and a
 * coroutine on the dispatcher collects the channel and calls onScanned. A mark is removed only by
 * freeScanResult or by a failed send. The two sets are swapped for new ones, never changed in
 * place, so their unlocked reads see a whole set.
 */
package io.alverel.hbp.migrate.connector

import weldaTra.DispatcherProvider
import logging.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

/**
 * 利用 flow 来控制 BLE 扫描结果的回调。
 */
open class FlowControlledScanResultHandler<ScanResult>(
    private val callback: OutgoingScanResultCallback<ScanResult>
) {

    /**
     * Assigned from inside the callbackFlow block once the collector starts running it;
     * feedScanResult sends nothing while it is null.
     */
    private var producer: ProducerScope<ScanResult>? = null
    @Volatile
    private var emittedResults: Set<ScanResult> = emptySet()
    /**
     * Results never delivered; the shown code only adds to this set.
     */
    @Volatile
    private var excludedResults: Set<ScanResult> = emptySet()

    /**
     * Called on the collector coroutine, one call per result taken from the channel.
     */
    interface OutgoingScanResultCallback<ScanResult> {
        fun onScanned(result: ScanResult)
    }

    // The flow is created up front and collected on the dispatcher's scope
    private val collectJob: Job = scanFlow().let { flow ->
        CoroutineScope(DispatcherProvider.dispatcher())
            .launch {
                flow.collect { callback.onScanned(it) }
            }
    }

    /**
     * awaitClose keeps the producer block suspended until the channel is closed or the collector
     * is cancelled; its lambda only logs.
     */
    private fun scanFlow(): Flow<ScanResult> = callbackFlow<ScanResult> {
        producer = this
        awaitClose {
            logger().debug(null) { "Scan flow closed" }
        }
    }.buffer(5, BufferOverflow.SUSPEND)

    /**
     * 释放其资源
     */
    fun destroy() {
        // Cancelling the collector ends the callbackFlow; the producer is then closed if still
        // active, and the reference is kept.
        if (collectJob.isActive) {
            collectJob.cancel()
        }
        producer?.let { if (it.isActive) it.close() }
    }

    /**
     * 将某个结果标识为过滤结果
     */
    fun excludeScanResult(scanResult: ScanResult) {
        // Read-copy-write under the lock, so two concurrent exclusions cannot drop each other's
        // entry.
        synchronized(this) {
            excludedResults = excludedResults.plus(scanResult)
        }
    }

    /**
     * 新的扫描结果回调
     */
    fun feedScanResult(scanResult: ScanResult) {
        if (scanResult in excludedResults || scanResult in emittedResults) {
            return
        }

        val shouldEmit: Boolean
        synchronized(this) {
            shouldEmit = scanResult !in emittedResults
            if (shouldEmit) {
                emittedResults = emittedResults.plus(scanResult)
            }
        }

        if (shouldEmit) {
            producer?.let { p ->
                if (!p.isClosedForSend) {
                    // trySend never suspends; with the buffer of 5 full it fails, and the result
                    // is unmarked so a later feed can emit it again.
                    val r = p.trySend(scanResult)
                    // A failed send unmarks the result, so it is not left blocked.
                    if (!r.isSuccess) {
                        synchronized(this) {
                            emittedResults = emittedResults.minus(scanResult)
                        }
                    }
                    logger().debug(null) { "FlowControlledScanResultHandler.addToFlow? result:${scanResult} offer isSuccess:${r.isSuccess}" }
                }
            }
        }
    }

    /**
     * Removes the emitted mark so the next equal result fed is delivered again; exclusions are not
     * touched.
     */
    fun freeScanResult(scanResult: ScanResult) {
        logger().debug(null) { "freeScanResult:${scanResult}" }
        synchronized(this) {
            emittedResults = emittedResults.minus(scanResult)
        }
    }
}
