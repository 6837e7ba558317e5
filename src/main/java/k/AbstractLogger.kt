/*
 * Each level call is turned into a number from 0 to 4 and one text built from the message and the
 * throwable's stack trace. The text reaches the subclass's output only when isLoggable accepts
 * that level.
 */
package k

/**
 * Abstract base implementation of [Logger] that handles core logging logic
 * Provides common formatting logic while delegating output handling to concrete implementations
 */
abstract class AbstractLogger : Logger {

    private fun write(level: Int, message: String? = null, throwable: Throwable? = null) {
        if (!isLoggable(level)) return

        // With message "x" and a throwable the text is "x", a newline, then the stack trace. An
        // empty or null message with a throwable gives the trace alone.
        val msg = if (!message.isNullOrEmpty()) {
            if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message
        } else if (throwable != null) {
            throwable.stackTraceToString()
        } else {
            // With neither a message nor a throwable nothing is output.
            return
        }

        output(level, msg)
    }

    // Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
    final override fun verbose(throwable: Throwable?, message: () -> String) {
        write(0, throwable = throwable, message = message())
    }

    final override fun debug(throwable: Throwable?, message: () -> String) {
        write(1, throwable = throwable, message = message())
    }

    final override fun info(throwable: Throwable?, message: () -> String) {
        write(2, throwable = throwable, message = message())
    }

    final override fun warn(throwable: Throwable?, message: () -> String) {
        write(3, throwable = throwable, message = message())
    }

    final override fun error(throwable: Throwable?, message: () -> String) {
        write(4, throwable = throwable, message = message())
    }

    final override fun log(level: Int, throwable: Throwable?, message: (() -> String)?) {
        // A null message closure passes a null message, so only the throwable's trace can be
        // logged.
        write(level, throwable = throwable, message = message?.invoke())
    }

    protected abstract fun output(logLevel: Int, msg: String)
    protected abstract fun isLoggable(logLevel: Int): Boolean
}
