package app;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dispatchers come through here so each can be replaced without touching callers.
 */
public interface DispatcherProvider {
    CoroutineDispatcher getDefault();

    CoroutineDispatcher getIo();

    CoroutineDispatcher getMain();
}
