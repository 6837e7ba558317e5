package k

/**
 * Defines the contract for logging operations
 */
interface Logger {
    /**
     * Logs a message with VERBOSE level
     * @param throwable The exception to be logged
     * @param message message：A closure generating log messages
     */
    fun verbose(throwable: Throwable?, message: () -> String)

    /**
     * Logs a message with DEBUG level
     * @param throwable The exception to be logged
     * @param message message：A closure generating log messages
     */
    fun debug(throwable: Throwable?, message: () -> String)

    /**
     * Logs a message with INFO level
     * @param throwable The exception to be logged
     * @param message message：A closure generating log messages
     */
    fun info(throwable: Throwable?, message: () -> String)

    /**
     * Logs a message with WARN level
     * @param throwable The exception to be logged
     * @param message message：A closure generating log messages
     */
    fun warn(throwable: Throwable?, message: () -> String)

    /**
     * Logs a message with ERROR level
     * @param throwable The exception to be logged
     * @param message message：A closure generating log messages
     */
    fun error(throwable: Throwable?, message: () -> String)

    /**
     * Logs a message with a specified level
     * @param level The priority of the log: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
     *              (higher values indicate higher priority). Custom priority values should be greater than 4
     *              to avoid conflicts with built-in levels.
     * @param throwable The exception to be logged
     * @param message message：A closure generating log messages
     */
    fun log(level: Int, throwable: Throwable?, message: (() -> String)?)

    /**
     * Logs a message with VERBOSE level (no exception)
     * @param message message：A closure generating log messages
     */
    fun verbose(message: () -> String) {
        // These overloads pass a null throwable. There is no such overload for error, so error
        // calls must always pass a throwable, even if null.
        verbose(null, message)
    }

    /**
     * Logs a message with DEBUG level (no exception)
     * @param message message：A closure generating log messages
     */
    fun debug(message: () -> String) {
        // Same as verbose: the throwable is null, so only the message is output.
        debug(null, message)
    }

    /**
     * Logs a message with INFO level (no exception)
     * @param message message：A closure generating log messages
     */
    fun info(message: () -> String) {
        // In AbstractLogger, an empty message with a null throwable produces no output.
        info(null, message)
    }

    /**
     * Logs a message with WARN level (no exception)
     * @param message message：A closure generating log messages
     */
    fun warn(message: () -> String) {
        // Same forwarding with a null throwable as the other overloads.
        warn(null, message)
    }
}
