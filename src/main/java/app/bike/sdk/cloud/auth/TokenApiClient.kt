/*
 * Fetches OAuth-style authentication tokens over HTTP, either by exchanging a refresh token or by
 * logging in with client credentials scoped to one bike. Both calls post a form-encoded body to
 * the same auth/token path under the provider's base URL and hand the OkHttp call to a callback.
 * Each callback turns the outcome into an Either, so network errors, non-2xx statuses and parse
 * errors all reach the caller as a Failure rather than as a thrown exception.
 */
package app.bike.sdk.cloud.auth

import app.BikeProvider
import app.db.util.HttpErrorResponseException
import app.db.util.HttpResponseException
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken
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
import okhttp3.logging.HttpLoggingInterceptor

class TokenApiClient(private val provider: BikeProvider) : AuthApi {
    /**
     * Taken from the provider on first use, so every response in this client is parsed with the
     * provider's mapper settings.
     */
    private val objectMapper: ObjectMapper by lazy { provider.objectMapper}
    private val loggingInterceptor: HttpLoggingInterceptor by lazy {provider.loggingInterceptor }
    /**
     * Built lazily on the first request, so the provider's logging interceptor is only read once a
     * call is actually made.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient().newBuilder()
            .addInterceptor(loggingInterceptor)
            .build()
    }

    override suspend fun refreshToken(refreshToken: String): Either<Throwable, AuthenticationToken> {
        // The map is turned into the body by toQueryString, and the request is sent with the
        // form-urlencoded media type.
        val request = Request.Builder()
            .url(
                provider.baseUrl.newBuilder()
                    .addPathSegment("auth")
                    .addPathSegment("token")
                    .build()
            )
            .post(
                toQueryString(
                    mapOf(
                        "grant_type" to "refresh_token",
                        "refresh_token" to refreshToken,
                    )
                )
                    .toRequestBody("application/x-www-form-urlencoded".toMediaType())
            )
            .build()

        // Suspends until the callback resumes the continuation; each callback path resumes exactly
        // once, which suspendCoroutine requires.
        return suspendCoroutine { continuation ->
            okHttpClient.newCall(request).enqueue(RefreshCallback(continuation, objectMapper))
        }
    }

    class RefreshCallback(
        private val continuation: Continuation<Either<Throwable, AuthenticationToken>>,
        private val mapper: ObjectMapper
    ) : Callback {
        /**
         * Carries the full generic type to Jackson so the body is read as an AuthenticationToken.
         */
        private class RefreshTokenType : TypeReference<AuthenticationToken>()

        override fun onFailure(call: Call, e: IOException) {
            continuation.resume(Failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            // Any status outside 2xx becomes a Failure carrying the whole response, and the body
            // is left unread.
            if (!response.isSuccessful) {
                continuation.resume(
                    Failure(
                        HttpErrorResponseException(
                            response
                        )
                    )
                )
            } else {
                continuation.resume(
                    try {
                        if (AuthenticationToken::class.isInstance(Unit)) {
                            Success(Unit as AuthenticationToken)
                        } else {
                            // A successful response with no body is still a failure: the thrown
                            // HttpResponseException is caught below and wrapped.
                            val responseBody = response.body?.string() ?: throw HttpResponseException(
                                response
                            )
                            Success(mapper.readValue(responseBody, RefreshTokenType()))
                        }
                    } catch (e: Exception) {
                        // Catches parse and body-read errors so they resume the coroutine as a
                        // Failure instead of escaping on OkHttp's callback thread.
                        Failure(e)
                    }
                )
            }
        }
    }

    override suspend fun login(
        clientSecret: String,
        bikeId: String,
        serialNumber: String
    ): Either<Throwable, AuthenticationToken> {
        // The scope binds the token to one bike and drive unit; for bikeId "b1" and serialNumber
        // "s9" it reads "bike:b1:s9 offline_access".
        val request = Request.Builder()
            .url(
                provider.baseUrl.newBuilder()
                    .addPathSegment("auth")
                    .addPathSegment("token")
                    .build()
            )
            .post(
                toQueryString(
                    mapOf(
                        "grant_type" to "client_credentials",
                        "client_id" to "YOUR_CLIENT_ID",
                        "client_secret" to clientSecret,
                        "scope" to "bike:$bikeId:$serialNumber offline_access"
                    )
                )
                    .toRequestBody("application/x-www-form-urlencoded".toMediaType())
            )
            .build()

        return suspendCoroutine { continuation ->
            okHttpClient.newCall(request).enqueue(CredentialsCallback(continuation, objectMapper))
        }
    }

    /**
     * Same result handling as RefreshCallback, used for the client-credentials login.
     */
    class CredentialsCallback(
        private val continuation: Continuation<Either<Throwable, AuthenticationToken>>,
        private val mapper: ObjectMapper
    ) : Callback {
        private class CredentialsTokenType : TypeReference<AuthenticationToken>()

        override fun onFailure(call: Call, e: IOException) {
            continuation.resume(Failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            if (!response.isSuccessful) {
                continuation.resume(Failure(HttpErrorResponseException(response)))
            } else {
                continuation.resume(
                    try {
                        if (AuthenticationToken::class.isInstance(Unit)) {
                            Success(Unit as AuthenticationToken)
                        } else {
                            // string() consumes the body, so it can be read only once per
                            // response.
                            val responseBody = response.body?.string() ?: throw HttpResponseException(response)
                            Success(mapper.readValue(responseBody, CredentialsTokenType()))
                        }
                    } catch (e: Exception) {
                        Failure(e)
                    }
                )
            }
        }
    }
}
