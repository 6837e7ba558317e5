/*
 * Implements the bike cloud API over OkHttp, turning each request into a suspending call that
 * returns an Either of a failure or a parsed model. Each operation builds a URL from the
 * provider's base URL and enqueues the request on one lazily built shared client. It then suspends
 * until one of the private Callback classes resumes it. The callbacks share one pattern: transport
 * errors and non-2xx responses become Failure, otherwise the body is parsed with the provider's
 * ObjectMapper through a TypeReference object. Bike lookups also turn a 404 into a bike-not-found
 * error.
 */
package app.bike.sdk.cloud

import app.BikeProvider
import app.DefaultDependencies
import app.bike.sdk.cloud.auth.AccessTokenInterceptor
import app.bike.sdk.cloud.auth.AccessTokenManager
import app.bike.sdk.cloud.auth.BlockingTokenProvider
import app.bike.sdk.cloud.auth.SessionManager
import app.db.util.HttpErrorResponseException
import app.db.util.HttpResponseException
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken
import com.meltavel.ebike.sdk.implementation.network.model.BikeInformation
import com.meltavel.ebike.sdk.implementation.network.model.DiagnosticData
import com.meltavel.ebike.sdk.implementation.network.model.FirmwareUpdate
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryData
import com.meltavel.ebike.sdk.interceptor.gzip.withGzip
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The config is used only to build the default token provider, so passing accessTokenProvider
 * explicitly leaves it unused.
 */
class BikeApiClient(
    config: Config,
    val provider: BikeProvider = DefaultDependencies,
    val accessTokenProvider: BlockingTokenProvider = AccessTokenManager(SessionManager(config, provider))
) : BikeCloudApi {

    /**
     * Built on first use, so the interceptors are read from the provider only when a request is
     * made. OkHttp runs application interceptors in the order they are added, so the logging and
     * gzip interceptors see the request after the token interceptor has handled it.
     */
    val httpClient by lazy {
        OkHttpClient().newBuilder()
            .addInterceptor(AccessTokenInterceptor(accessTokenProvider))
            .addInterceptor(provider.loggingInterceptor)
            .addInterceptor(provider.gzipInterceptor)
            .build()
    }

    /**
     * Taken from the provider on first use and shared by every callback, both for serializing
     * requests and for parsing responses.
     */
    val mapper by lazy {
        provider.objectMapper
    }

    /**
     * Returns whatever the token provider yields, null included; this class makes no network call
     * of its own here.
     */
    override fun getAuthenticationToken(): AuthenticationToken? {
        return accessTokenProvider.getToken()
    }

    /**
     * Serializing data happens before enqueueing, inside the suspend block, so a Jackson error
     * there is thrown to the caller instead of arriving as a Failure. With a base path of /api/,
     * the request goes to /api/telemetry.
     */
    override suspend fun uploadTelemetry(data: TelemetryData): Either<Throwable, Unit> =
        suspendCoroutine { continuation ->
            val url = provider.baseUrl.newBuilder()
                .addPathSegment("telemetry")
                .build()

            val request = Request.Builder()
                .url(url)
                .withGzip()
                .post(mapper.writeValueAsString(data).toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()

            // The callback runs on an OkHttp dispatcher thread and must resume the continuation
            // exactly once, because a second resume would throw.
            httpClient.newCall(request).enqueue(UnitCallback(continuation, mapper))
        }

    /**
     * addPathSegment percent-encodes bikeId, so an id containing a slash stays one segment.
     * driveUnit becomes an encoded query parameter, giving for example
     * bikes/42/firmwares?driveUnit=X.
     */
    override suspend fun checkFirmwareUpdate(bikeId: String, driveUnit: String): Either<Throwable, FirmwareUpdate> =
        suspendCoroutine { continuation ->
            val url = provider.baseUrl.newBuilder()
                .addPathSegment("bikes")
                .addPathSegment(bikeId)
                .addPathSegment("firmwares")
                .addQueryParameter("driveUnit", driveUnit)
                .build()

            val request = Request.Builder()
                .url(url)
                .build()

            httpClient.newCall(request).enqueue(FirmwareUpdateCallback(continuation, mapper))
        }

    override suspend fun fetchBikeInformation(bikeId: String): Either<Throwable, BikeInformation> =
        suspendCoroutine { continuation ->
            val url = provider.baseUrl.newBuilder()
                .addPathSegment("bikes")
                .addPathSegment(bikeId)
                .build()

            val request = Request.Builder()
                .url(url)
                .build()

            // Only this call passes an error mapper, so only bike lookups can fail with a
            // not-found error.
            httpClient.newCall(request).enqueue(BikeInformationCallback(continuation, ResponseErrorMapper, mapper))
        }

    override suspend fun fetchDiagnostics(): Either<Throwable, DiagnosticData> =
        suspendCoroutine { continuation ->
            val url = provider.baseUrl.newBuilder()
                .addPathSegment("diagnostics")
                .build()

            val request = Request.Builder()
                .url(url)
                .build()

            httpClient.newCall(request).enqueue(DiagnosticsCallback(continuation, mapper))
        }

    /**
     * Jackson needs a TypeReference subclass to keep the generic target type at runtime; each one
     * here is a singleton object reused across calls.
     */
    private object UnitTypeRef : TypeReference<Unit>()
    private class UnitCallback(
        private val continuation: Continuation<Either<Throwable, Unit>>,
        private val mapper: ObjectMapper
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            continuation.resume(Failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            // isSuccessful covers codes 200 to 299, so a 204 counts as success while a 304 becomes
            // a Failure wrapping the response.
            if (!response.isSuccessful) continuation.resume(Failure(HttpErrorResponseException(response)))
            else try {
                continuation.resume(
                    Success(
                        if (Unit::class.isInstance(Unit)) Unit
                        else mapper.readValue(response.body?.string() ?: throw HttpResponseException(response),
                            UnitTypeRef
                        )
                    )
                )
            } catch (e: Exception) {
                // Any exception thrown while building the result is returned as a Failure rather
                // than rethrown.
                continuation.resume(Failure(e))
            } finally {
                // Closing in finally releases the response whether or not building the result
                // succeeded.
                response.close()
            }
        }
    }

    private object FirmwareUpdateTypeRef : TypeReference<FirmwareUpdate>()
    private class FirmwareUpdateCallback(
        private val continuation: Continuation<Either<Throwable, FirmwareUpdate>>,
        private val mapper: ObjectMapper
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            continuation.resume(Failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            if (!response.isSuccessful) continuation.resume(Failure(HttpErrorResponseException(response)))
            else try {
                // When the body is null, HttpResponseException is thrown inside the try and caught
                // below, so it reaches the caller as a Failure. A body that does not match
                // FirmwareUpdate fails the same way.
                continuation.resume(
                    Success(
                        if (FirmwareUpdate::class.isInstance(Unit)) Unit as FirmwareUpdate
                        else mapper.readValue(response.body?.string() ?: throw HttpResponseException(response),
                            FirmwareUpdateTypeRef
                        )
                    )
                )
            } catch (e: Exception) {
                continuation.resume(Failure(e))
            }
        }
    }

    private class DiagnosticsCallback(
        private val continuation: Continuation<Either<Throwable, DiagnosticData>>,
        private val mapper: ObjectMapper
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            continuation.resume(Failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            if (!response.isSuccessful) continuation.resume(Failure(HttpErrorResponseException(response)))
            else try {
                // Parses the string body into DiagnosticData through the type reference declared
                // after this class; the order of nested declarations does not matter in Kotlin.
                continuation.resume(
                    Success(
                        if (DiagnosticData::class.isInstance(Unit)) Unit as DiagnosticData
                        else mapper.readValue(response.body?.string() ?: throw HttpResponseException(response),
                            DiagnosticDataTypeRef
                        )
                    )
                )
            } catch (e: Exception) {
                continuation.resume(Failure(e))
            }
        }
    }

    private object DiagnosticDataTypeRef : TypeReference<DiagnosticData>()

    private class BikeInformationCallback(
        private val continuation: Continuation<Either<Throwable, BikeInformation>>,
        private val errorMapper: ((Response) -> Exception)?,
        private val mapper: ObjectMapper
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            continuation.resume(Failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            if (!response.isSuccessful) {
                // The elvis fallback applies only when errorMapper is null, since the mapper
                // itself always returns an exception.
                val error = errorMapper?.invoke(response) ?: HttpErrorResponseException(response)
                continuation.resume(Failure(error))
            } else try {
                continuation.resume(
                    Success(
                        if (BikeInformation::class.isInstance(Unit)) Unit as BikeInformation
                        else mapper.readValue(response.body?.string() ?: throw HttpResponseException(response), BikeInformationTypeRef)
                    )
                )
            } catch (e: Exception) {
                continuation.resume(Failure(e))
            }
        }
    }

    // A 404 on a bike lookup means the bike is unknown; other failures stay generic HTTP errors
    private object ResponseErrorMapper : (Response) -> Exception {
        override fun invoke(response: Response): Exception = when {
            // For example, a 404 yields BikeNotFoundException, while a 500 or 403 yields
            // HttpErrorResponseException, the same error the callback builds without a mapper.
            response.code == 404 -> BikeNotFoundException(response)
            else -> HttpErrorResponseException(response)
        }
    }

    private object BikeInformationTypeRef : TypeReference<BikeInformation>()
}
