/*
 * Declares a GATT connection addressed by characteristic UUID. Through it a caller writes bytes
 * and gets a ReadResult, switches notifications, observes values and disconnects. Each suspending
 * call reports failure as a Throwable in an Either.
 */
package app.bike.sdk.ble;

import app.ble.model.ReadResult;

import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.ReceiveChannel;

import net.grandcentrix.either.Either;

public interface BleGattSession {
    Object disconnect(Continuation<? super Either<? extends Throwable, Unit>> continuation);

    /**
     * Does not suspend: it takes a CoroutineScope and returns a ReceiveChannel of ReadResult for
     * the caller to consume.
     */
    ReceiveChannel<ReadResult> observeCharacteristic(UUID uuid, CoroutineScope coroutineScope);

    Object setCharacteristicNotify(UUID uuid, boolean enable, Continuation<? super Either<? extends Throwable, UUID>> continuation);

    Object writeCharacteristic(UUID uuid, byte[] data, Continuation<? super Either<? extends Throwable, ? extends ReadResult>> continuation);
}
