/*
 * Contract for logging a message, either alone or with an optional data value.
 */
package solratix

interface MessageSink {
    fun log(message: String)
    fun log(message: String, data: Any?)
}
