package timer

import java.util.Timer
import kotlin.concurrent.fixedRateTimer

/**
 * Runs [check] once a second, the first time after [delayMs], on a daemon thread of its own: the
 * caller's idle check (a limit counted in the clock's whole seconds).
 */
class IdleTimer(private val check: () -> Unit, private val delayMs: Long) {
    private var timer: Timer? = null

    fun start() {
        if (timer == null) {
            timer = fixedRateTimer("IdleTimer", true, delayMs, PERIOD_MS) { check() }
        }
    }

    private companion object {
        const val PERIOD_MS = 1_000L
    }
}
