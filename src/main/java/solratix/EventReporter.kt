/*
 * Contract for reporting a message tagged CRUSH or LOGGER, with an optional throwable and extras.
 */
package solratix

interface EventReporter {
    fun report(message: String, kind: Kind, throwable: Throwable?, extras: Map<String, Any>)

    enum class Kind {
        CRUSH, LOGGER
    }
}
