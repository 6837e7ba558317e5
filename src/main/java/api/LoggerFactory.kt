package api

/**
 * Hands out one logger per name, and lists those handed out so far.
 */
interface LoggerFactory {
    fun getLogger(loggerName: String): Logger

    fun getLoggers(): List<Logger>
}
