/*
 * Supplies an ApiTokenProvider whose getIdToken returns an empty string without any lookup.
 */
package io.alverel.hbp

import io.alverel.hbp.migrate.ApiTokenProvider

class EmptyApiTokenProvider : ApiTokenProvider {

    override suspend fun getIdToken(): String {
        return ""
    }
}
