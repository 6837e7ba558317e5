// Stand-in for the Datadog Android SDK 1.x global RUM (see com/datadog/android/Datadog.kt).
package com.datadog.android.rum

object GlobalRum {
    private var monitor: RumMonitor? = null
    val attributes = LinkedHashMap<String, Any?>()

    @JvmStatic
    fun isRegistered(): Boolean = monitor != null

    @JvmStatic
    fun registerIfAbsent(monitor: RumMonitor): Boolean {
        if (this.monitor != null) return false
        this.monitor = monitor
        return true
    }

    /**
     * Keeps a new monitor if none; Datadog's returns an unregistered no-op.
     */
    @JvmStatic
    fun get(): RumMonitor = monitor ?: RumMonitor.Builder().build().also { monitor = it }

    @JvmStatic
    fun addAttribute(key: String, value: Any?) { attributes[key] = value }

    @JvmStatic
    fun removeAttribute(key: String) { attributes.remove(key) }
}
