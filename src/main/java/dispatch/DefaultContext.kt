/*
 * Gives the same shared default dispatcher as a coroutine context.
 */
package dispatch

import kotlin.coroutines.CoroutineContext
import weldaTra.defaultDispatcher

fun defaultContext(): CoroutineContext = defaultDispatcher
