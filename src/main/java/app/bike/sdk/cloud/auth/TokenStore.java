/*
 * Gives bike id, BLE address and serial number without suspending, the same three values
 * AuthApi.login takes. Loading and saving the token suspend.
 */
package app.bike.sdk.cloud.auth;

import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TokenStore {
    String getBikeId();

    String getBleAddress();

    String getSerialNumber();

    Object loadToken(Continuation<? super AuthenticationToken> continuation);

    Object saveToken(AuthenticationToken authenticationToken, Continuation<? super Unit> continuation);
}
