package app.bike.sdk.cloud.auth

import app.DefaultDependencies
import app.BikeProvider
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.successOrNull
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken
import kotlinx.coroutines.runBlocking
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * Manages the lifecycle of access tokens.
 *
 * This class handles the complete token lifecycle including:
 * - Retrieving the current stored token
 * - Authenticating with the backend using api key, bike ID and serial number to obtain new tokens
 * - Refreshing expired tokens using refresh tokens
 * - Persisting tokens using the injected token provider
 * - Falling back to a new authentication if refreshing fails
 *
 * Token validation logic:
 * - Valid and not expired: returns existing access token
 * - Valid but expired: attempts to refresh using refresh token
 * - Not valid: authenticates with backend to get new tokens
 */
internal class AccessTokenManager(
    private val accessTokenDataProvider: TokenStore,
    private val dependencyProvider: BikeProvider = DefaultDependencies,
    private val authenticationService: AuthApi = TokenApiClient(dependencyProvider),
) : BlockingTokenProvider {

    /**
     * In-memory token. It is reassigned only while awaitBikeId holds the lock, and it is never
     * reset to null.
     */
    private var currentToken: AuthenticationToken? = null
    private val lock = Any()

    /**
     * With none cached yet, a token is obtained first (stored, refreshed or a new login), so a
     * caller that has made no request yet still learns the token's bikes.
     */
    override fun getToken(): AuthenticationToken? {
        if (currentToken == null) awaitBikeId()
        return currentToken
    }

    /**
     * Blocks until an access token is obtained from the cache, a refresh or a new authentication.
     * Returns null if the api key, bike ID or serial number is missing or no token could be obtained.
     */
    override fun awaitBikeId(): String? = synchronized(lock) {
        // Concurrent callers are serialised by the lock, so at most one refresh or login runs at a
        // time. Every caller blocks until it finishes.
        runBlocking {
            val apiKey = accessTokenDataProvider.getBleAddress()
            val bikeId = accessTokenDataProvider.bikeId
            val serialNumber = accessTokenDataProvider.serialNumber
            // Any missing or empty credential returns null before the cache, storage or network is
            // touched.
            if (apiKey.isNullOrEmpty() || bikeId.isNullOrEmpty() || serialNumber.isNullOrEmpty()) {
                return@runBlocking null
            }
            fetchTokenWithFallback(apiKey = apiKey, bikeId = bikeId, serialNumber = serialNumber)
        }
    }

    /**
     * Retrieves a valid access token, first checking the cache, then refreshing or authenticating as needed.
     */
    private suspend fun fetchTokenWithFallback(apiKey: String, bikeId: String, serialNumber: String): String? {
        // Storage is read only while nothing is cached. If storage returns null, the next call
        // reads it again.
        refreshCurrentToken()

        val token = currentToken
        return if (token != null) {
            getValidAccessToken(token, apiKey, bikeId, serialNumber)
        } else {
            requestNewToken(apiKey, bikeId, serialNumber)
        }
    }

    /**
     * Determines the appropriate action for a token based on its validity.
     */
    private suspend fun getValidAccessToken(
        token: AuthenticationToken,
        apiKey: String,
        bikeId: String,
        serialNumber: String,
    ): String? {
        return when {
            // A token counts as usable only if it is valid for this bike ID and not expired.
            token.isValid(bikeId) && !token.isExpired() -> token.accessToken
            token.isValid(bikeId) && token.isExpired() -> refreshAccessToken(token, apiKey, bikeId, serialNumber)
            // A token for another bike is not refreshed but replaced through a fresh login.
            token.isValid(bikeId).not() -> requestNewToken(apiKey, bikeId, serialNumber)
            else -> null
        }
    }

    private suspend fun refreshAccessToken(
        token: AuthenticationToken,
        apiKey: String,
        bikeId: String,
        serialNumber: String,
    ): String? {
        return when (val refreshResult = authenticationService.refreshToken(token.refreshToken)) {
            is Failure -> {
                MeltavelSdkLog.logger?.log(
                    MeltavelSdkLog.LogLevel.ERROR,
                    TAG,
                    "Error while getting refreshToken!",
                    refreshResult.failure,
                )
                // A failed refresh falls back to a full login. An unusable refresh token therefore
                // still yields a token while the credentials are accepted.
                requestNewToken(apiKey, bikeId, serialNumber)
            }

            is Success -> {
                val newToken = refreshResult.success
                // Caching the new token lets later calls return it without a network request until
                // it expires.
                currentToken = newToken
                accessTokenDataProvider.saveToken(newToken)
                newToken.accessToken
            }
        }
    }

    private suspend fun requestNewToken(apiKey: String, bikeId: String, serialNumber: String): String? {
        // A failed login returns null and leaves both the cached and the stored token unchanged.
        val newToken = authenticationService.login(apiKey, bikeId, serialNumber).successOrNull ?: return null
        currentToken = newToken
        accessTokenDataProvider.saveToken(newToken)
        return newToken.accessToken
    }

    /**
     * Ensures the current token is loaded from persistent storage if not already in memory.
     *
     * This method loads the token from the data provider if currentToken is null,
     * but does nothing if a token is already cached in memory.
     */
    private suspend fun refreshCurrentToken() {
        if (currentToken == null) {
            currentToken = accessTokenDataProvider.loadToken()
        }
    }

    private companion object {
        const val TAG = "g"
    }
}
