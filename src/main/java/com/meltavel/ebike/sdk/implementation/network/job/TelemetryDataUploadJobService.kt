/*
 * Runs TelemetryRepository.flushTelemetry as a scheduled background job. onStartJob rebuilds the
 * bike identifiers and an optional token from the job extras. It then builds a client and
 * repository and runs the flush on the IO dispatcher inside the service's MainScope, ending with
 * jobFinished. onStopJob cancels that scope, which also cancels a flush that is still running.
 */
package com.meltavel.ebike.sdk.implementation.network.job

import android.app.job.JobParameters
import android.app.job.JobService
import app.DefaultDispatchers
import app.bike.sdk.cloud.BikeApiClient
import app.bike.sdk.cloud.TelemetryRepository
import app.bike.sdk.cloud.auth.AccessTokenManager
import app.bike.sdk.cloud.auth.BikeTokenData
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class TelemetryDataUploadJobService : JobService(), CoroutineScope {

    /**
     * This getter delegates to scope, so launch and cancel both act on the one MainScope. It runs
     * on access, after scope is set.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = MainScope()
    private val dispatchers = DefaultDispatchers()

    override fun onStartJob(params: JobParameters?): Boolean {
        val apiKey = params?.extras?.getString("apiKey")
        val bikeId = params?.extras?.getString("bikeId")
        val bike_serial_number = params?.extras?.getString("bike_serial")

        val access_token = params?.extras?.getString("accessToken")
        val token_type = params?.extras?.getString("type")
        // Bundle.getLong gives 0 for a missing key, so this value and the expiration value are
        // null only when params or extras is null.
        val expirationPeriod = params?.extras?.getLong("expiresIn")
        val refresh_token = params?.extras?.getString("refreshToken")
        val token_scope = params?.extras?.getString("scope")
        val expiration_millisecond = params?.extras?.getLong("expirationDate")
        var token: AuthenticationToken? = null
        // The token is built only when all six values are present; otherwise null is passed into
        // BikeTokenData below.
        if (expiration_millisecond != null && token_scope != null && refresh_token != null && expirationPeriod != null && token_type != null && access_token != null) {
            val expiration_date = Date(expiration_millisecond)
            token = AuthenticationToken(
                access_token,
                token_type,
                expirationPeriod,
                refresh_token,
                token_scope,
                expiration_date
            )
        }
        val config = Config()

        // Without apiKey, bikeId and serial, no upload is attempted, whatever the token state.
        if (apiKey != null && bikeId != null && bike_serial_number != null) {
            // The client's second parameter keeps its default value
            val cloudClient =
                BikeApiClient(config, accessTokenProvider = AccessTokenManager(BikeTokenData(apiKey, bikeId, bike_serial_number, token)))
            val repository = TelemetryRepository(cloudClient)

            // The first fold branch ends the job with wantsReschedule true, and the second with
            // false.
            launch(dispatchers.ioDispatcher) {
                repository.flushTelemetry().fold(
                    {
                        jobFinished(params, true)
                    },
                    {
                        jobFinished(params, false)
                    },
                )
            }
        } else {
            // This is logged only when logExternalDefault is set and a logger is registered.
            if (logExternalDefault) MeltavelSdkLog.logger?.log(
                MeltavelSdkLog.LogLevel.ERROR,
                "TelemetryDataUploadJobService",
                "Can't upload LiveData no access token provided!",
                null,
            )
            jobFinished(params, false)
        }

        // Returning true tells the system that work continues until jobFinished, which the else
        // branch has already called.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Cancelling the scope cancels the upload coroutine from onStartJob, and returning true
        // asks the system to reschedule.
        cancel("The system has determined that you must stop execution of the TelemetryDataUploadJobService")
        return true
    }
}
