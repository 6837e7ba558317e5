package api

import core.BaseLogger
import solratix.AttributeStore

/**
 * One named logger of the monitor: a category, fixed attributes, and leveled messages.
 */
interface Logger {
    val baseAttributeStore: AttributeStore

    fun setAttribute(key: String, value: String?)

    fun setCategory(categoryName: String)

    fun log(level: BaseLogger.Level, msg: String, e: Throwable?, attributes: Map<String, Any?>)
}
