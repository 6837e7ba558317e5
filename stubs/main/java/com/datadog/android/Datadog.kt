// Stand-in for the Datadog Android SDK 1.x (com.datadog.android), which no registry here serves in its 1.x
// API: only the members the HBP SDK calls. It keeps the settings it is given and sends nothing anywhere.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    @Volatile
    private var initialized = false

    var credentials: Credentials? = null
        private set
    var configuration: Configuration? = null
        private set
    var trackingConsent: TrackingConsent? = null
        private set

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun initialize(context: Context, credentials: Credentials, configuration: Configuration, trackingConsent: TrackingConsent) {
        this.credentials = credentials
        this.configuration = configuration
        this.trackingConsent = trackingConsent
        initialized = true
    }
}
