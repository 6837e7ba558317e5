/*
 * Gives package k the name Log for logging.Logger.
 */
package k

typealias Log = logging.Logger
