package walrus

import java.util.Collections

object ParamCache {
    /**
     * Insertion-ordered, locked on each access and shared by every param; putting an existing key
     * again keeps its original position.
     */
    private val cacheMap: MutableMap<String, CacheKey> =
        Collections.synchronizedMap(LinkedHashMap<String, CacheKey>())
    /**
     * Addresses 24, 26, 249 and 251 of the four CarpParam subclasses.
     */
    private val idSet: Set<Int> =
        setOf<Int>(
            SwordfishParam().address(),
            SnailParam().address(),
            SquidParam().address(),
            ShrimpParam().address()
        )

    @JvmField
    val errors = 0

    @JvmStatic
    fun cache(): MutableMap<String, CacheKey> {
        return cacheMap
    }

    @JvmStatic
    fun ids(): Set<Int> {
        return idSet
    }
}
