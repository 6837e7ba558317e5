package scallop

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull

typealias TimeoutTimer = util.TimeoutTimer

suspend fun <T> retry(times: Int, block: suspend () -> T): T = util.retry(times, block = block)

object Retry {
    suspend fun <T> retry(times: Int, block: suspend () -> T): T = util.retry(times, block = block)
}

/**
 * The awaited result, or [default] when it does not come within [timeoutMillis].
 */
suspend fun <T> Deferred<T>.withTimeout(timeoutMillis: Long, default: T?): T? =
    withTimeoutOrNull(timeoutMillis) { await() } ?: default
