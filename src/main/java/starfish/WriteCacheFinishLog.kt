/*
 * Fixed log text marking the end of writing data to cache.
 */
package starfish

object WriteCacheFinishLog : () -> String {
    override fun invoke(): String {
        return "----- finish write data to cache"
    }
}
