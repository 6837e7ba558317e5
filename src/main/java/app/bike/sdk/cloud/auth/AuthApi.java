/*
 * Declares two suspending ways to get an AuthenticationToken: login with bike id, serial number
 * and BLE address, or refreshToken with a refresh token string. Both results are Eithers.
 */
package app.bike.sdk.cloud.auth;

import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken;

import kotlin.coroutines.Continuation;

import net.grandcentrix.either.Either;

public interface AuthApi {
    Object login(String bikeId, String serialNumber, String bleAddress, Continuation<? super Either<? extends Throwable, AuthenticationToken>> continuation);

    Object refreshToken(String refreshToken, Continuation<? super Either<? extends Throwable, AuthenticationToken>> continuation);
}
