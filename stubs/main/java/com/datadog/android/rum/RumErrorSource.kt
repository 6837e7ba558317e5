// Stand-in for the Datadog Android SDK 1.x RUM error source (see com/datadog/android/Datadog.kt).
package com.datadog.android.rum

enum class RumErrorSource {
    NETWORK, SOURCE, CONSOLE, LOGGER, AGENT, WEBVIEW
}
