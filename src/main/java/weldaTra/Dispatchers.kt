/*
 * Hands out coroutine dispatchers: Dispatchers.IO directly, and defaultDispatcher through
 * DispatcherProvider.
 */
package weldaTra

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

object DispatcherProvider {
    fun dispatcher(): CoroutineDispatcher = defaultDispatcher
}
