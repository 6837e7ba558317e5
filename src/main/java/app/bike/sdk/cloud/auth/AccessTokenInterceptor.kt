package app.bike.sdk.cloud.auth

import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * OkHttp interceptor that adds the current access token as a bearer token to the "Authorization" header
 * of each request, if a token is available.
 */
internal class AccessTokenInterceptor(private val tokenProvider: BlockingTokenProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Blocks the OkHttp call thread until a token or null is returned, which may involve a
        // refresh or login over the network.
        val token = tokenProvider.awaitBikeId()
        val request = if (token == null) {
            // Checking the level first skips the logger call when the configured level is above
            // INFO.
            if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                MeltavelSdkLog.logger?.log(
                    MeltavelSdkLog.LogLevel.INFO,
                    TAG,
                    "No access token is available. This can happen if: There is currently no connection to the bike. No valid api key is available. There is no connection to the backend.",
                    null,
                )
            }
            // Without a token the request still proceeds, just unauthenticated.
            chain.request()
        } else {
            // addHeader appends, so any Authorization header already on the request stays as well.
            chain.request().newBuilder().addHeader("Authorization", "Bearer $token").build()
        }
        return chain.proceed(request)
    }

    private companion object {
        const val TAG: String = "b"
    }
}
