package k

/**
 * Base Logger class that supports hierarchical filtering based on log levels
 */
abstract class LevelFilteredLogger : AbstractLogger() {
    /**
     * Minimum log level to be processed, defaults to debug (1).
     */
    var minLevel: Int = 1

    final override fun isLoggable(level: Int): Boolean {
        // The check is inclusive. For example, minLevel 1 keeps debug and above and drops verbose.
        return level >= minLevel
    }
}
