package app.bike.sdk.ble.transport;

import com.meltavel.ebike.bmpprotobuf.Meltavel;

import kotlin.coroutines.Continuation;

import net.grandcentrix.either.Either;

/**
 * Commands that return no data yield Meltavel.Empty on success.
 */
public interface BikeCommandApi {
    Object clearRegister(int register, Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);

    Object readLiveData(Continuation<? super Either<? extends Throwable, Meltavel.LiveData>> continuation);

    Object readStaticData(Continuation<? super Either<? extends Throwable, Meltavel.StaticData>> continuation);

    Object resetBike(Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);

    /**
     * Expects the protobuf Meltavel.SupportProfile, not the SDK's api SupportProfile enum.
     */
    Object setSupportProfile(Meltavel.SupportProfile supportProfile, Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);

    /**
     * Takes only a register number; writeRegisterPair sends a value with it.
     */
    Object writeRegister(int register, Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);

    Object writeRegisterPair(int register, int value, Continuation<? super Either<? extends Throwable, Meltavel.Empty>> continuation);
}
