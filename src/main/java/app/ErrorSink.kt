package app

import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.model.BikeError

/**
 * Error manager that keeps the list of registered error listeners.
 */
class ErrorSink(
    private var provider: BikeProvider = DefaultDependencies, private val dispatchers: DispatcherProvider = DefaultDispatchers(),
) : BikeErrorManager {
    private val errorListeners = mutableListOf<(List<BikeError>) -> Unit>()

    /**
     * Duplicates are allowed, so adding the same listener twice registers it twice.
     */
    override fun registerErrorListener(bikeErrorListener: (List<BikeError>) -> Unit) {
        errorListeners.add(bikeErrorListener)
    }

    /**
     * Removes one matching entry, found by equality, so pass the same lambda instance that was
     * registered.
     */
    override fun unregisterErrorListener(bikeErrorListener: (List<BikeError>) -> Unit) {
        errorListeners.remove(bikeErrorListener)
    }

    /** Hands the bike's current errors to every registered listener. */
    fun launchCallbacks(errors: List<BikeError>) =
        app.db.util.launchCallbacks(errorListeners, provider, dispatchers.ioDispatcher, errors)
}
