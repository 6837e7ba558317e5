// Stand-in for the Datadog Android SDK 1.x configuration (see com/datadog/android/Datadog.kt).
package com.datadog.android.core.configuration

import com.datadog.android.DatadogSite

data class Configuration(
    val logsEnabled: Boolean,
    val tracesEnabled: Boolean,
    val crashReportsEnabled: Boolean,
    val rumEnabled: Boolean,
    val trackInteractions: Boolean,
    val trackLongTasks: Boolean,
    val developerModeWhenDebuggable: Boolean,
    val site: DatadogSite,
    val rumSessionsSampleRate: Float,
) {
    class Builder(
        private val logsEnabled: Boolean,
        private val tracesEnabled: Boolean,
        private val crashReportsEnabled: Boolean,
        private val rumEnabled: Boolean,
    ) {
        private var trackInteractions = false
        private var trackLongTasks = false
        private var developerMode = false
        private var site = DatadogSite.US1
        private var sampleRate = 100f

        fun trackInteractions() = apply { trackInteractions = true }
        /**
         * This takes no argument here, while Datadog's 1.x trackLongTasks takes an optional
         * long-task threshold in milliseconds.
         */
        fun trackLongTasks() = apply { trackLongTasks = true }
        fun setUseDeveloperModeWhenDebuggable(enabled: Boolean) = apply { developerMode = enabled }
        fun useSite(site: DatadogSite) = apply { this.site = site }
        fun sampleRumSessions(samplingRate: Float) = apply { sampleRate = samplingRate }

        fun build() = Configuration(
            logsEnabled, tracesEnabled, crashReportsEnabled, rumEnabled,
            trackInteractions, trackLongTasks, developerMode, site, sampleRate
        )
    }
}
