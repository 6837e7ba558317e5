/*
 * Offers token access to non-coroutine callers; awaitBikeId declares InterruptedException.
 */
package app.bike.sdk.cloud.auth;

import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken;

public interface BlockingTokenProvider {
    AuthenticationToken getToken();

    String awaitBikeId() throws InterruptedException;
}
