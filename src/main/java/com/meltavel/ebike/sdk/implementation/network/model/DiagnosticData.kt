/*
 * Holds error texts per locale; findError returns the first entry matching both locale and code,
 * or null if either is missing.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class DiagnosticData(
    val locales: List<LocaleDiagnosticData>
) {
    fun findError(locale: String, code: String): ErrorData? {
        return locales.find { it.locale == locale }
            ?.errors?.find { it.errorCode == code }
    }
}
