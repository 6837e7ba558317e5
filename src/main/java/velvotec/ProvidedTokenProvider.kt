/*
 * Delegates getIdToken to the wrapped provider, returning its token unchanged.
 */
package velvotec

import io.alverel.hbp.migrate.ApiTokenProvider

class ProvidedTokenProvider(
  private val provider: ApiTokenProvider
) : ApiTokenProvider {
  override suspend fun getIdToken(): String = provider.getIdToken()
}
