package otter

// Creates one object per key on first request and keeps it for later requests.
abstract class ObjectCache<K, T> {

    private val cache = mutableMapOf<K, T>()

    abstract fun create(key: K): T

    fun get(key: K): T {
        // Checks the key rather than testing for null, so a cached null value is not created
        // again.
        if (cache.containsKey(key)) {
            return cache.getValue(key)
        }
        val value = create(key = key)
        cache[key] = value
        return value
    }

    /**
     * Returns a copy of the values present now.
     */
    fun values() = cache.values.toList()
}
