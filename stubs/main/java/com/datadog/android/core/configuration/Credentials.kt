// Stand-in for the Datadog Android SDK 1.x credentials (see com/datadog/android/Datadog.kt).
package com.datadog.android.core.configuration

data class Credentials(
    val clientToken: String,
    val envName: String,
    val variant: String,
    val rumApplicationId: String?,
)
