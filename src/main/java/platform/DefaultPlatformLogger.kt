package platform

import core.BaseLogger
import solratix.DatadogLogSink
import solratix.LogSink

/**
 * The default platform logger: each message goes to a Datadog log named after the category,
 * together with the logger's attributes. While Datadog is not initialised, messages are dropped.
 */
class DefaultPlatformLogger(private val sink: LogSink = DatadogLogSink()) : BaseLogger() {
    override fun log(level: Level, msg: String, e: Throwable?, attributes: Map<String, Any?>) {
        try {
            sink.initialize(category ?: "HBP SDK")
        } catch (notReady: Exception) {
            return
        }
        val all = LinkedHashMap<String, Any?>(attributeStore.snapshotAttributes())
        all.putAll(attributes)
        sink.log(LogSink.Level.valueOf(level.name), msg, e, all)
    }
}
