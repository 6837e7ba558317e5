package app.bike.sdk.cloud.auth

import app.BikeProvider
import app.CloudSyncApi
import app.InMemoryTokenStorage
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.api.successOrNull
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken

/**
 * Session manager handling authentication token storage.
 *
 * Reads bike identifiers from [provider] and delegates token persistence to
 * [localStorageProvider].
 *
 * @param config Configuration containing the API key.
 * @param provider Provider that supplies bike identifiers.
 * @param localStorageProvider Storage for the authentication token. Defaults to
 *               [InMemoryTokenStorage].
 */
internal class SessionManager(
    private val config: Config,
    private val provider: BikeProvider,
    private val localStorageProvider: CloudSyncApi = InMemoryTokenStorage()
) : TokenStore {

    /**
     * Null until the diagnostics sink holds bike data. The same applies to getSerialNumber.
     */
    override fun getBikeId(): String? = provider.getCurrentConnectedBike()?.bikeData?.bikeId

    override fun getSerialNumber(): String? = provider.getCurrentConnectedBike()?.bikeData?.driveUnitData?.serialNumber

    /**
     * Any result returned by the upload is discarded.
     */
    override suspend fun saveToken(token: AuthenticationToken) {
        localStorageProvider.uploadAuthenticationToken(token)
    }

    /**
     * A failed fetch and an absent token both yield null, so callers cannot tell them apart.
     */
    override suspend fun loadToken(): AuthenticationToken? {
        return localStorageProvider.fetchAuthenticationToken().successOrNull
    }

    override fun getBleAddress(): String? {
        // Returns the API key from the config.
        return config.apiKey
    }
}
