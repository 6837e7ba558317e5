/*
 * Models a token response, deriving an absolute expiry time and the bike ids granted in its scope
 * text.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

private val bikeIdRegex = Regex("bike:\\w{4}_\\d{3}_\\d{8}_\\d{5}")

/**
 * expirationDate defaults to creation time plus expiresIn seconds, so 3600 gives one hour after
 * construction.
 */
data class AuthenticationToken(
    @JsonProperty("access_token") val accessToken: String,
    @JsonProperty("token_type") val tokenType: String,
    @JsonProperty("expires_in") val expiresIn: Long,
    @JsonProperty("refresh_token") val refreshToken: String,
    val scope: String,
    val expirationDate: Date = Date(Date().time + 1000 * expiresIn),
) {
    // Each "bike:" match, e.g. "bike:ABCD_123_12345678_12345", contributes
    // "ABCD_123_12345678_12345"; no match gives an empty list.
    val bikeIds: List<String> =
        bikeIdRegex.findAll(scope).map { it.value.removePrefix("bike:") }.toList()

    fun isExpired(): Boolean = Date().after(expirationDate)
    fun isValid(bikeId: String): Boolean = scope.contains(bikeId)
}
