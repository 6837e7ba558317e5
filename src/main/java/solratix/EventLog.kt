package solratix

/**
 * The levels of the protocol's transport reports.
 */
object EventLog {
    enum class Level {
        DEBUG, INFO, WARN, ERROR
    }
}
