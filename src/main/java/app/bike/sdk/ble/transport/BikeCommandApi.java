package app.bike.sdk.ble.transport;

import com.meltavel.ebike.bmpprotobuf.Meltavel;

import kotlin.coroutines.Continuation;

import net.grandcentrix.either.Either;

/**
 * Commands that return no data yield Meltavel.Empty on success.
 */
public interface BikeCommandApi {
    Object writeCurrentScaling(int currentScaling, Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);

    Object readLiveData(Continuation<? super Either<? extends Throwable, Meltavel.LiveData>> continuation);

    Object readStaticData(Continuation<? super Either<? extends Throwable, Meltavel.StaticData>> continuation);

    Object resetTripDistance(Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);

    /**
     * Expects the protobuf Meltavel.SupportProfile, not the SDK's api SupportProfile enum.
     */
    Object setSupportProfile(Meltavel.SupportProfile supportProfile, Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);

    /**
     * Takes only the scale; writeThrustFactor sends a profile value with its thrust factor.
     */
    Object writeSupportProfileScale(int supportProfileScale, Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);

    Object writeThrustFactor(int profileValue, int thrustFactor, Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);
}
