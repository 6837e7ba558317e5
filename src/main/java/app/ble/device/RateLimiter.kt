/*
 * Defines a yes-or-no call gate; the factory gives a sliding-window limiter when the ScanFlags are
 * active, otherwise an AlwaysAllowGate.
 */
package app.ble.device

interface RateLimiter {
    fun allow(): Boolean

    companion object {
        const val DEFAULT_VALUE = 0
    }

    object RateLimiterFactory {
        fun create(versionChecker: ScanFlags, systemClock: Clock = ElapsedRealtimeClock()): RateLimiter =
            if (versionChecker.active)
                SlidingWindowRateLimiter(systemClock)
            else
                AlwaysAllowGate()
    }
}
