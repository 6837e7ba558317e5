/*
 * Reads a single bike by its id from /bike/{id}, decoding the body with the
 * CreateFrameNumberResponse serializer.
 */
package velvotec

import io.alverel.hbp.migrate.ApiTokenProvider
import salmon.CreateFrameNumberResponse

class BikeApi(_basePath: String, _apiTokenProvider: ApiTokenProvider) :
    BaseSession(_basePath, _apiTokenProvider) {

    suspend fun getBike(id: String) =
        request("/bike/$id", "GET", CreateFrameNumberResponse.serializer())
}
