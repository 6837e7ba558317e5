/*
 * Gives timestamps in epoch seconds and elapsed seconds, counted per instance from its creation
 * and process-wide from the companion's first use.
 */
package j

import kotlinx.datetime.Clock

class ElapsedClock {
	val startSeconds = Clock.System.now().epochSeconds
	fun elapsed(since: Long): Long {
		// A zero difference becomes 1; for example, since equal to startSeconds gives 1, and a
		// since later than the start gives a negative value.
		var diff = startSeconds - since
		if (diff == 0L) {
			diff = 1
		}
		return diff
	}
	/**
	 * Now, in epoch seconds.
	 */
	fun now(): Long = Clock.System.now().epochSeconds

	/**
	 * Calls the companion's elapsed(), so it measures from processStart, not from startSeconds.
	 */
	fun elapsedTime(): Long = elapsed()

	companion object {
		private val processStart = Clock.System.now().epochSeconds

		/**
		 * Seconds since this class was first used.
		 */
		@JvmStatic
		fun elapsed(): Long = Clock.System.now().epochSeconds - processStart

		@JvmStatic
		fun nowText(): String {
			return kotlinx.datetime.Clock.System.now().toString()
		}
	}
}
