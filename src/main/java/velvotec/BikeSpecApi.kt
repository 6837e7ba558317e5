/*
 * Loads the default riding parameters for a bike spec id, decoded as CreateRidingParameterResponse
 * under a local alias.
 */
package velvotec

import io.alverel.hbp.migrate.ApiTokenProvider
import salmon.CreateRidingParameterResponse as BikeSpecDefaultParameters

class BikeSpecApi(basePath: String, apiTokenProvider: ApiTokenProvider) :
    BaseSession(basePath, apiTokenProvider) {

    suspend fun getDefaultParameters(id: Int) =
        request("/bike_spec/$id/default_parameter/", "get", BikeSpecDefaultParameters.serializer())
}
