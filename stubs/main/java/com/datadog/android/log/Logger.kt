// Stand-in for the Datadog Android SDK 1.x logger (see com/datadog/android/Datadog.kt): it keeps its
// attributes and tags and drops the messages.
package com.datadog.android.log

class Logger private constructor(val name: String?, val serviceName: String?) {
    val attributes = LinkedHashMap<String, Any?>()
    val tags = LinkedHashMap<String, String?>()

    fun addAttribute(key: String, value: Boolean) { attributes[key] = value }
    fun addAttribute(key: String, value: Int) { attributes[key] = value }
    fun addAttribute(key: String, value: Long) { attributes[key] = value }
    fun addAttribute(key: String, value: Float) { attributes[key] = value }
    fun addAttribute(key: String, value: Double) { attributes[key] = value }
    fun addAttribute(key: String, value: String?) { attributes[key] = value }
    fun removeAttribute(key: String) { attributes.remove(key) }
    fun addTag(key: String, value: String) { tags[key] = value }
    fun addTag(tag: String) { tags[tag] = null }

    fun d(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) = Unit
    fun i(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) = Unit
    fun w(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) = Unit
    fun e(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) = Unit
    fun wtf(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) = Unit

    class Builder {
        private var name: String? = null
        private var serviceName: String? = null

        /**
         * These four ignore their argument here, while Datadog's builder uses them to add network
         * info, mirror logs to logcat, send logs to Datadog and bundle the active trace.
         */
        fun setNetworkInfoEnabled(enabled: Boolean) = this
        fun setLogcatLogsEnabled(enabled: Boolean) = this
        fun setDatadogLogsEnabled(enabled: Boolean) = this
        fun setBundleWithTraceEnabled(enabled: Boolean) = this
        fun setLoggerName(name: String) = apply { this.name = name }
        fun setServiceName(serviceName: String) = apply { this.serviceName = serviceName }
        fun build() = Logger(name, serviceName)
    }
}
