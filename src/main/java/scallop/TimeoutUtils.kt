/*
 * Awaits the deferred for up to timeoutMillis and returns default on timeout or on a null result.
 */
package scallop

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun <T> CompletableDeferred<T>.withTimeoutOrDefault(
    timeoutMillis: Long,
    default: T,
): T =
    withTimeoutOrNull(timeoutMillis) {
        await()
    } ?: default
