/*
 * Supplies an ID token from a suspend function.
 */
package io.alverel.hbp.migrate

interface ApiTokenProvider {
    suspend fun getIdToken(): String
}
