/*
 * Drives AccessTokenManager against the shared in-process backend server and judges its behaviour
 * by the server's request log. setUp points the default backend at that server, clears it, then
 * registers one API key and one bike, so each test starts from a known credential and an empty
 * log. Each test calls awaitBikeId() and compares the logged grant types, and their order, with
 * what it expects.
 */
package app.bike.sdk.cloud.auth

import app.DefaultDependencies
import com.meltavel.ebike.sdk.api.Backend
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken
import meltavelcloud.MeltavelBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/**
 * Token expiry and refresh against the backend stand-in: a fresh token is used as it is, an expired
 * one is refreshed, and a refresh the backend refuses falls back to a new login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccessTokenManagerTest {
    /**
     * The same server object serves every test, which is why setUp resets it before registering
     * anything.
     */
    private val server = MeltavelBackendServer.shared()

    @Before
    fun setUp() {
        // Set first so that every manager created in a test sends its requests to this server's
        // URL.
        DefaultDependencies.backend = Backend(server.url())
        // The exact-list assertions on requests() below count only this test's calls, which
        // depends on this reset.
        server.reset()
        server.addApiKey(API_KEY)
        server.addBike(BIKE_ID, "FR-1", "Tour", "Meltavel", SERIAL, "1.0.0", listOf(40), 300)
    }

    @Test
    fun freshTokenIsKeptAndExpiredTokenIsRefreshed() {
        val manager = AccessTokenManager(BikeTokenData(API_KEY, BIKE_ID, SERIAL, null))
        val first = manager.awaitBikeId()
        assertNotNull(first)
        // A second await while the token is still valid must not reach the server, so the log
        // stays at a single client_credentials call.
        assertEquals(first, manager.awaitBikeId())
        assertEquals(listOf("POST auth/token client_credentials"), server.requests())

        // With a lifetime of zero seconds, the next token is already expired; the 5 ms sleep lets
        // the clock pass its expiry before the second await.
        server.setTokenLifetimeSeconds(0)
        val expiring = AccessTokenManager(BikeTokenData(API_KEY, BIKE_ID, SERIAL, null))
        val short = expiring.awaitBikeId()
        Thread.sleep(5)
        val refreshed = expiring.awaitBikeId()
        assertNotNull(refreshed)
        assertNotEquals(short, refreshed)
        assertEquals("POST auth/token refresh_token", server.requests().last())
    }

    @Test
    fun refusedRefreshFallsBackToLogin() {
        // The epoch time and the 60-second lifetime leave this token long expired, and the server
        // never issued "unknown-refresh", so the refresh it triggers is refused.
        val stale = AuthenticationToken("old", "Bearer", 60, "unknown-refresh", "bike:$BIKE_ID:$SERIAL offline_access", Date(0))
        val manager = AccessTokenManager(BikeTokenData(API_KEY, BIKE_ID, SERIAL, stale))
        assertNotNull(manager.awaitBikeId())
        // Order matters: the refused refresh comes first and a fresh client_credentials login
        // follows it.
        assertEquals(
            listOf("POST auth/token refresh_token", "POST auth/token client_credentials"),
            server.requests()
        )
    }

    @Test
    fun unknownApiKeyGetsNoToken() {
        // The server was never given this key, so login fails; both calls must return null rather
        // than throw.
        val manager = AccessTokenManager(BikeTokenData("not-a-key", BIKE_ID, SERIAL, null))
        assertNull(manager.awaitBikeId())
        assertNull(manager.getToken())
    }

    companion object {
        const val API_KEY = "MELTAVEL_SDK_KEY_PLACEHOLDER"
        const val BIKE_ID = "MLTV_001_20240301_00042"
        const val SERIAL = "DU123456"
    }
}
