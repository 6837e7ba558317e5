package walrus

/**
 * The supported assist levels: one byte a level at 536, up to the first 0xFF.
 */
internal class SupportLevelRead : UnsignedLongParam(536, 9) {
    override fun decode(): ULong? {
        var levelCount: ULong? = null
        currentData()?.let {
            // no 0xFF byte found yields -1 as an unsigned value
            levelCount = (-1).toULong()
            // Bytes 01 02 FF give 2; null data yields null.
            for (ii in it.indices) {
                if (it[ii] == 0xFF.toByte()) {
                    levelCount = ii.toULong()
                    break
                }
            }
        }
        return levelCount
    }

    fun supportLevel(): ULong? = decode()
}
