package solratix

/**
 * Takes attributes by key; a second put under the same key replaces the value.
 */
interface AttributeSink {
    fun put(key: String, value: Any)

    fun remove(key: String)
}
