/*
 * Hands out one client per API resource, all sharing the base path and token provider; each is
 * built on its first property read and reused after that.
 */
package velvotec

import io.alverel.hbp.migrate.ApiTokenProvider

class ApiFactory(basePath: String, apiTokenProvider: ApiTokenProvider) {
    /**
     * The default lazy mode is synchronized, so concurrent first reads still get a single
     * instance.
     */
    private val userKeyApiLazy = lazy { UserKeyApi(basePath, apiTokenProvider) }
    private val ilockApiLazy = lazy { IlockApi(basePath, apiTokenProvider) }
    private val firmwareApiLazy = lazy { FirmwareApi(basePath, apiTokenProvider) }
    private val bikeApiLazy = lazy { BikeApi(basePath, apiTokenProvider) }
    private val bikeSpecApiLazy = lazy { BikeSpecApi(basePath, apiTokenProvider) }

    val bikeApi: BikeApi get() = bikeApiLazy.value
    val firmwareApi: FirmwareApi get() = firmwareApiLazy.value
    val userKeyApi: UserKeyApi get() = userKeyApiLazy.value
    val ilockApi: IlockApi get() = ilockApiLazy.value
    val bikeSpecApi: BikeSpecApi get() = bikeSpecApiLazy.value
}
