/*
 * Serves fixed credentials and a stored token from constructor values. saveToken drops its
 * argument, so loadToken always returns the constructor token, which may be null.
 */
package app.bike.sdk.cloud.auth

import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken

class BikeTokenData(
    private val apiKey: String,
    private val bikeId: String,
    private val serialNumber: String,
    private val storedToken: AuthenticationToken?,
) : TokenStore {

    override suspend fun saveToken(token: AuthenticationToken) {
        // No-op: the token is supplied through the constructor.
    }

    override suspend fun loadToken(): AuthenticationToken? {
        return storedToken
    }

    override fun getBikeId(): String = bikeId

    override fun getSerialNumber(): String = serialNumber

    /**
     * The token manager uses this value as the api key for login.
     */
    override fun getBleAddress(): String {
        return apiKey
    }
}
