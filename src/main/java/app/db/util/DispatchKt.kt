/*
 * Runs a list of callbacks with one value on the provider's coroutine scope.
 */
package app.db.util

import app.BikeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

fun <T> launchCallbacks(
    callbacks: List<(T) -> Unit>,
    provider: BikeProvider,
    dispatcher: CoroutineDispatcher,
    value: T
) {
    // Copying first means later edits to the caller's list don't affect this delivery.
    val listeners = ArrayList(callbacks)
    provider.scope.launch(dispatcher) {
        listeners.forEach { callback ->
            callback(value)
        }
    }
}
