/*
 * Hands out one AttributedLogger per logger name, created through ObjectCache on the name's first
 * request and reused afterwards. Each wraps a BaseLogger from loggerGetter whose category starts
 * as the name; log calls go through the wrapper, which merges its fixed attributes with the call's
 * before forwarding.
 */
package otter

import solratix.AttributeStore
import core.BaseLogger
import api.Logger
import api.LoggerFactory

class DefaultLoggerFactory(
    private val loggerGetter: () -> BaseLogger,
) :
    ObjectCache<String, DefaultLoggerFactory.AttributedLogger>(),
    LoggerFactory {
    /**
     * Runs only on a cache miss; loggerGetter must return a separate BaseLogger each time, since a
     * shared one would carry the last key's category.
     */
    override fun create(key: String): AttributedLogger {
        val baseLogger = loggerGetter()
        baseLogger.category = key
        return AttributedLogger(
            _logger = baseLogger,
        )
    }

    override fun getLogger(loggerName: String): Logger {
        return get(loggerName)
    }

    override fun getLoggers() = values()

    class AttributedLogger(
        private val _logger: BaseLogger,
    ) : Logger {
        // Attributes merged into every log call; per-call attributes take precedence
        private val fixedAttributes = mutableMapOf<String, Any?>()
        override fun setCategory(categoryName: String) {
            _logger.category = categoryName
        }

        override fun setAttribute(key: String, value: String?) {
            // Written to the base logger directly, not to fixedAttributes.
            _logger[key] = value
        }

        override fun log(
            level: BaseLogger.Level,
            msg: String,
            e: Throwable?,
            attributes: Map<String, Any?>,
        ) {
            _logger.log(
                level = level,
                msg = msg,
                e = e,
                attributes = mutableMapOf<String, Any?>()
                    .apply {
                        putAll(fixedAttributes)
                        putAll(attributes)
                    },
            )
        }

        override val baseAttributeStore: AttributeStore
            get() = _logger.attributeStore
    }
}
