/*
 * Fixed log text marking the start of writing data to cache.
 */
package starfish

object WriteCacheStartLog : () -> String {
    override fun invoke(): String {
        return "----- start write data to cache"
    }
}
