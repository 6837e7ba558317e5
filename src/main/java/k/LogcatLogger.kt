package k

import android.util.Log

/**
 * By default, the minimum printable level is debug (1).
 * If you need to modify it, you can set 'minLevel'.
 *
 * Tag:
 * "HBP_SDK"
 */
class LogcatLogger : LevelFilteredLogger() {

    companion object {
        private val levelToPriority: Map<Int, Int> = mapOf(
            0 to Log.VERBOSE,
            1 to Log.DEBUG,
            2 to Log.INFO,
            3 to Log.WARN,
            4 to Log.ERROR
        )
    }

    override fun output(level: Int, message: String) {
        // Levels outside 0–4 are clamped to the nearest mapped level, so a custom level above 4
        // that passes minLevel is printed as an error.
        val priority = levelToPriority.getValue(level.coerceIn(0, 4))
        Log.println(priority, "HBP_SDK", message)
    }
}
