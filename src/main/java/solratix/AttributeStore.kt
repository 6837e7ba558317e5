/*
 * Keeps a key-to-value map where put, remove, clear and snapshot all lock on the store, and a
 * snapshot is a new map unaffected by later writes.
 */
package solratix

/**
 * Thread-safe attribute handler store.
 */
abstract class AttributeStore : AttributeSink{
    @Synchronized
    override fun put(key: String, value: Any) {
        attributes[key] = value
    }
    private val attributes = mutableMapOf<String, Any>()
    @Synchronized
    fun snapshotAttributes(): Map<String, Any> {
        return attributes.toMap()
    }
    @Synchronized
    override fun remove(key: String) {
        attributes.remove(key)
    }
    @Synchronized
    fun clear() {
        // onClear runs before the map is emptied, still under the lock, so subclasses can still
        // snapshot the old values.
        onClear()
        attributes.clear()
    }
    abstract fun onClear()
}
