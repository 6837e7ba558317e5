/*
 * Log text for the start of a cache write, stamped with ElapsedClock.elapsed().
 */
package starfish

import j.ElapsedClock

object WriteDataStartLog : () -> String {
    override fun invoke(): String {
        return "start write data to cache[${ElapsedClock.elapsed()}]"
    }
}
