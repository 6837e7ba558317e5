/*
 * Forwards each logging call, unchanged, to every logger in the set given to configure.
 */
package k

class CompositeLogger() : Logger {

    /**
     * As a lateinit property, it makes any logging call before configure throw
     * UninitializedPropertyAccessException; isConfigured lets callers check first.
     */
    private lateinit var loggers : Set<Logger>

    val isConfigured: Boolean get() = this::loggers.isInitialized

    /**
     * A later call replaces the whole set rather than adding to it.
     */
    fun configure(loggers: Set<Logger>) {
        this.loggers = loggers
    }

    override fun verbose(throwable: Throwable?, message: () -> String) {
        // The message closure is passed on as it is, so each logger may call it.
        loggers.forEach { logger ->
            logger.verbose(throwable, message)
        }
    }

    override fun debug(throwable: Throwable?, message: () -> String) {
        loggers.forEach { logger ->
            logger.debug(throwable, message)
        }
    }

    override fun info(throwable: Throwable?, message: () -> String) {
        loggers.forEach { logger ->
            logger.info(throwable, message)
        }
    }

    override fun error(throwable: Throwable?, message: () -> String) {
        loggers.forEach { logger ->
            logger.error(throwable, message)
        }
    }

    override fun warn(throwable: Throwable?, message: () -> String) {
        loggers.forEach { logger ->
            logger.warn(throwable, message)
        }
    }

    override fun log(
        level: Int,
        throwable: Throwable?,
        message: (() -> String)?
    ) {
        loggers.forEach { logger ->
            logger.log(level, throwable, message)
        }
    }

}
