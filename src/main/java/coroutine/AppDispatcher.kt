/*
 * Hands out the shared default dispatcher for the app's coroutines.
 */
package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import weldaTra.defaultDispatcher

fun appDispatcher(): CoroutineDispatcher = defaultDispatcher
