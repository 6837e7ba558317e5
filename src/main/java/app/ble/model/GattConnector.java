package app.ble.model;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.grandcentrix.either.Either;

/**
 * Parameter requests report through an Either whose success value is a UUID. requestConnection
 * passes a bare ReadResult, so it has no error channel.
 */
public interface GattConnector extends ScannerProvider {
    /**
     * Enables or disables the notifications of a characteristic.
     *
     * @param attemptsCount the number of attempts
     */
    void setCharacteristicNotify(
            UUID serviceUuid,
            boolean enable,
            long operationTimeoutMs,
            int attemptsCount,
            final Function1<? super Either<? extends Throwable,UUID>, Unit> onResult);


    /**
     * Requests a connection for the given UUID.
     *
     * @param onResult sink to receive the read results
     */
    void addCharacteristicCallback(
            UUID serviceUuid,
            final Function1<? super ReadResult, Unit> onResult
    );

}
