package core

import solratix.AttributeStore

/**
 * A platform logger as the monitor's loggers use it: a category, attributes that go with every
 * message, and leveled messages.
 */
abstract class BaseLogger {
    enum class Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR, WTF
    }

    var category: String? = null

    val attributeStore: AttributeStore = object : AttributeStore() {
        override fun onClear() {}
    }

    operator fun set(key: String, value: String?) {
        if (value == null) attributeStore.remove(key) else attributeStore.put(key, value)
    }

    abstract fun log(level: Level, msg: String, e: Throwable?, attributes: Map<String, Any?>)
}
