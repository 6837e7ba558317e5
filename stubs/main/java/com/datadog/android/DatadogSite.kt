// Stand-in for the Datadog Android SDK 1.x site enum (see Datadog.kt).
package com.datadog.android

enum class DatadogSite {
    US1, US3, US5, EU1, US1_FED
}
