package k

import io.alverel.hbp.migrate.configuration.Configuration

class CompositeLogger() : Logger {

    /**
     * Calling any log method before configure throws UninitializedPropertyAccessException.
     */
    private lateinit var loggers : Set<Logger>

    fun configure(configuration: Configuration) {
        // The set is replaced, not merged, so calling configure again swaps out all loggers.
        this.loggers = configuration.loggers
    }

    /**
     * The same closure goes to every logger, so each AbstractLogger child invokes it separately.
     */
    override fun verbose(throwable: Throwable?, message: () -> String) {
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
