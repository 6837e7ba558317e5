package solratix

import java.util.LinkedHashMap

/**
 * A named platform log with attributes and tags; DatadogLogSink writes to Datadog.
 */
interface LogSink {
    val attributeHandler: AttributeSink

    fun initialize(loggerName: String)

    fun addTag(key: String, s: String?)

    fun log(level: Level, msg: String, e: Throwable?, attributes: LinkedHashMap<String, Any?>)

    enum class Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR, WTF
    }
}
