/*
 * Declares the suspending bike cloud calls: a firmware update check by bike id and firmware
 * version, bike information by id, a diagnostics fetch and a telemetry upload. Each result is an
 * Either with a Throwable on the left.
 */
package app.bike.sdk.cloud;

import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken;
import com.meltavel.ebike.sdk.implementation.network.model.BikeInformation;
import com.meltavel.ebike.sdk.implementation.network.model.DiagnosticData;
import com.meltavel.ebike.sdk.implementation.network.model.FirmwareUpdate;
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.grandcentrix.either.Either;

public interface BikeCloudApi {
    Object checkFirmwareUpdate(String bikeId, String firmwareVersion, Continuation<? super Either<? extends Throwable, FirmwareUpdate>> continuation);

    Object fetchBikeInformation(String bikeId, Continuation<? super Either<? extends Throwable, BikeInformation>> continuation);

    Object fetchDiagnostics(Continuation<? super Either<? extends Throwable, DiagnosticData>> continuation);

    /**
     * Unlike the other members it does not suspend and returns the token directly.
     */
    AuthenticationToken getAuthenticationToken();

    Object uploadTelemetry(TelemetryData telemetryData, Continuation<? super Either<? extends Throwable, Unit>> continuation);
}
