/*
 * Keeps call timestamps in arrival order and refuses a call once more than five fall inside the
 * 30-second window.
 */
package app.ble.device

import java.util.LinkedList

internal class SlidingWindowRateLimiter(val systemClock: Clock) : RateLimiter {
    private val timestamps = LinkedList<Long>()

    // Allows at most 5 calls within 30 seconds
    override fun allow(): Boolean {
        val now = systemClock.elapsedMillis()
        // A timestamp exactly 30000 ms old stays in the window; only older ones are dropped.
        while (timestamps.peek() != null && (timestamps.peek() ?: 0L) + 30_000L < now) {
            timestamps.pop()
        }
        timestamps.add(now)

        if (timestamps.size > 5) {
            // The refused call is taken out again, so refusals never fill the window.
            timestamps.removeLast()
            return false
        }

        return true
    }
}
