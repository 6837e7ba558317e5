package walrus

object ParamCache {
    /**
     * Insertion-ordered and shared by every param; putting an existing key again keeps its
     * original position.
     */
    private val cacheMap: LinkedHashMap<String, CacheKey> = LinkedHashMap<String, CacheKey>()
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
    fun cache(): LinkedHashMap<String, CacheKey> {
        return cacheMap
    }

    @JvmStatic
    fun ids(): Set<Int> {
        return idSet
    }
}
