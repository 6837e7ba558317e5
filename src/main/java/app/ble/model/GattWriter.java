package app.ble.model;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.grandcentrix.either.Either;

/**
 * The write outcome arrives as an Either holding a Throwable or a ReadResult, never both.
 */
public interface GattWriter extends ScannerProvider {
    /**
     * Requests to write a characteristic of an attribute.
     *
     * @param characteristicBytes the characteristic data to write
     */
    void writeCharacteristic(
            UUID serviceUuid,
            byte[] characteristicBytes,
            long operationTimeoutMs,
            int attemptsCount,
            final  Function1<? super Either<? extends Throwable, ? extends ReadResult>, Unit> onResult);
}
