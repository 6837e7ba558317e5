/*
 * Log text for the end of a cache write, stamped with ElapsedClock.elapsed().
 */
package starfish

import j.ElapsedClock

object WriteDataFinishLog : () -> String {
    override fun invoke(): String {
        return "finish write data to cache[${ElapsedClock.elapsed()}]"
    }
}
