// Stand-in for the Datadog Android SDK 1.x tracking consent (see com/datadog/android/Datadog.kt).
package com.datadog.android.privacy

enum class TrackingConsent {
    GRANTED, NOT_GRANTED, PENDING
}
