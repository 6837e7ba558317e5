package com.meltavel.ebike.sdk.api

/**
 * A backend environment, addressed by its [baseUrl]. <br/><br/>
 *
 * Default: [Backend.Live]
 */
data class Backend(val baseUrl: String) {
    companion object {
        /**
         * The default environment, used when MeltavelSdk is created without a backend.
         */
        val Live = Backend(baseUrl = "https://backend.prod.example/api/v1/")
    }
}
