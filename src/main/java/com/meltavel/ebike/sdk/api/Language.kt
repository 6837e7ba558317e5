package com.meltavel.ebike.sdk.api

/**
 * The language of the texts the SDK reports (error titles and descriptions), by its locale code.
 */
enum class Language(val localeCode: String) {
    English("en")
}
