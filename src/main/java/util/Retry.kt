/*
 * Runs a suspending block until it returns. It gives up after times attempts, or sooner when the
 * predicate rejects an error, and logs each failure. Cancellation of the calling coroutine stops
 * it at once.
 */
package util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.logger

public suspend fun <T> retry(
    times: Int = Int.MAX_VALUE,
    predicate: (suspend (Throwable) -> Boolean)? = null,
    delayMillis: Long = 0,
    block: suspend () -> T
): T {
    val retryCallInfo = block::class.simpleName
    // Makes times - 1 attempts here and the last one below, so a times of 1, 0 or less runs block
    // once.
    repeat(if (times < 0) 0 else times - 1) { attempt ->
        try {
            return block()
        } catch (e: Throwable) {
            // A cancellation of the caller ends the retry; a timeout the block throws as a
            // cancellation is retried.
            if (e is CancellationException && !currentCoroutineContext().isActive) throw e
            // Do not retry if predicate is false
            val willRetry = predicate?.invoke(e) == false
            logger().info(null) { "Caught error during retry:${retryCallInfo} Attempt/Max:(${attempt+1}/${times}). Error:${e}. Will continue:${willRetry == false && attempt+1 != times}" }
            if (willRetry) throw e
            if (delayMillis != 0L) coroutineScope { delay(delayMillis) }
        }
    }
    try {
        return block()
    } catch (e: Exception) {
        logger().info(null) { "Caught error during retry:${retryCallInfo} Attempt/Max:(${times}/${times}). Error:${e.toString()}" }
        throw e

    }
}
