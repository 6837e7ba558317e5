/*
 * Creates and revokes user keys through POSTs to hap_instruction endpoints, with both decoding
 * into the same aliased response type.
 */
package velvotec

import io.alverel.hbp.migrate.ApiTokenProvider
import salmon.CreateHapInstructionResponse as UserKeyResponse

class UserKeyApi(basePath: String, apiTokenProvider: ApiTokenProvider) :
    BaseSession(basePath, apiTokenProvider) {

    suspend fun createUserKey() =
        request("/hap_instruction/get_user_key_id?mid=null", "post", UserKeyResponse.serializer())

    /**
     * The key id is placed straight into the query string.
     */
    suspend fun revokeUserKey(id: String) =
        request("/hap_instruction/revoke_user_key?mid=null&user_key_id=$id", "post", UserKeyResponse.serializer())
}
