/*
 * Sends log lines, tags and attributes to one Datadog Logger built by initialize. Every other
 * method reaches that logger through lazyLogger, which throws until initialize has set it. Because
 * a Kotlin lazy that throws does not cache the failure, calls made after a later initialize
 * succeed.
 */
package solratix

import com.datadog.android.Datadog
import com.datadog.android.log.Logger
import java.util.LinkedHashMap

class DatadogLogSink : LogSink {

    private var logger: Logger? = null

    protected val lazyLogger = lazy {
        this.logger ?: throw Exception("Call init logger first.")
    }

    override fun initialize(loggerName: String) {
        // The Datadog SDK must be set up first, and a second call keeps the existing logger
        // instead of rebuilding it.
        if (!Datadog.isInitialized()) throw Exception("DataDog not init yet")
        if (this.logger != null) return
        // Records go only to Datadog, not to logcat, without network info and bundled with the
        // active trace.
        this.logger =
            Logger.Builder()
                .setNetworkInfoEnabled(false)
                .setLogcatLogsEnabled(false)
                .setDatadogLogsEnabled(true)
                .setBundleWithTraceEnabled(true)
                .setLoggerName(loggerName)
                .setServiceName("HBP SDK")
                .build()
    }

    override val attributeHandler: AttributeSink = object : AttributeSink {
        override fun put(key: String, value: Any) {
            val logger = lazyLogger.value
            // Each value is matched by runtime type to the addAttribute overload for that type.
            // Any other type, for example a List, is sent as its toString text.
            when (value) {
                is Boolean -> logger.addAttribute(key, value)
                is Int -> logger.addAttribute(key, value)
                is Long -> logger.addAttribute(key, value)
                is Float -> logger.addAttribute(key, value)
                is Double -> logger.addAttribute(key, value)
                is String -> logger.addAttribute(key, value)
                else -> logger.addAttribute(key, value.toString())
            }
        }

        override fun remove(key: String) {
            lazyLogger.value.removeAttribute(key)
        }
    }

    override fun addTag(key: String, s: String?) {
        // A null value adds a key-only tag instead of a key:value tag.
        lazyLogger.value.apply { s?.let { addTag(key, s) } ?: addTag(key) }
    }

    override fun log(
        level: LogSink.Level,
        msg: String,
        e: Throwable?,
        attributes: LinkedHashMap<String, Any?>
    ) {
        lazyLogger.value.let {
            when (level) {
                LogSink.Level.ERROR -> it.e(msg, e, attributes)
                LogSink.Level.DEBUG -> it.d(msg, e, attributes)
                LogSink.Level.INFO -> it.i(msg, e, attributes)
                LogSink.Level.WARN -> it.w(msg, e, attributes)
                LogSink.Level.WTF -> it.wtf(msg, e, attributes)
                else -> Unit
            }
        }
    }
}
