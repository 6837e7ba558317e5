/*
 * Logging contract with severity levels, plain and tagged overloads, and access to its settings.
 */
package solratix

interface LevelLogger {
    fun getConfig(): LoggerSettings.Config
    fun log(level: Level, message: String, throwable: Throwable?, extras: LinkedHashMap<*, *>)
    fun log(message: String)
    fun log(tag: String, message: String)

    enum class Level {
        DEBUG, INFO, WARN, ERROR, WTF
    }
}
