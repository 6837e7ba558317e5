package bass

/**
 * Keeps the listeners of a part.
 */
interface ListenerRegistry<LISTENER> {
    fun addListener(listener: LISTENER)

    fun removeListener(listener: LISTENER)
}
