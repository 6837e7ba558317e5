// Stand-in for the Datadog Android SDK 1.x RUM monitor (see com/datadog/android/Datadog.kt): it keeps the
// errors it is given.
package com.datadog.android.rum

class RumMonitor private constructor() {
    val errors = mutableListOf<String>()

    fun addError(message: String, source: RumErrorSource, throwable: Throwable?, attributes: Map<String, Any?>) {
        errors.add("$source: $message")
    }

    class Builder {
        fun build() = RumMonitor()
    }
}
