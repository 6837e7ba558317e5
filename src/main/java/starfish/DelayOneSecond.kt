/*
 * Suspends the calling coroutine for 1000 ms without blocking its thread.
 */
package starfish

import kotlinx.coroutines.delay

suspend fun delayOneSecond() {
    delay(1000)
}
