/*
 * Creates an ilock user key with a POST that passes no body, decoding the reply as
 * CreateLockUserKeyResponse.
 */
package velvotec

import io.alverel.hbp.migrate.ApiTokenProvider
import salmon.CreateLockUserKeyResponse as IlockUserKeyResponse

class IlockApi(basePath: String, apiTokenProvider: ApiTokenProvider) :
    BaseSession(basePath, apiTokenProvider) {

    suspend fun createIlockUserKey() =
        request("/ilock/null/user_key", "POST", IlockUserKeyResponse.serializer())
}
