/*
 * One shared CompositeLogger, with no loggers until configure is called on it.
 */
package k

object LoggerHolder {
    val logger = CompositeLogger()
}
