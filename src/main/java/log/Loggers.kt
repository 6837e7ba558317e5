/*
 * Names logging.Logger twice here and adds a message-only debug call.
 */
package log

typealias Logger = logging.Logger

typealias Loggers = logging.Logger

object LogExtensions {
    fun k.Logger.debug(message: () -> String) = debug(null, message)
}
