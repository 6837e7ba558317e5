/*
 * Exposes Dispatchers.Default, the shared coroutine dispatcher, as a top-level value.
 */
package weldaTra

import kotlinx.coroutines.Dispatchers

val defaultDispatcher = Dispatchers.Default
