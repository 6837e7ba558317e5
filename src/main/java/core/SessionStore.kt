/*
 * Keeps key-value attributes behind one lock; snapshotAttributes returns a copy that callers can
 * iterate while other threads keep writing.
 */
package core

/**
 * The attributes of the current monitor session.
 */
open class SessionStore {
    private val attributes = mutableMapOf<String, Any>()

    @Synchronized
    open fun put(key: String, value: Any) {
        attributes[key] = value
    }

    @Synchronized
    open fun remove(key: String) {
        attributes.remove(key)
    }

    @Synchronized
    open fun clear() {
        attributes.clear()
    }

    @Synchronized
    fun snapshotAttributes(): Map<String, Any> = attributes.toMap()
}
