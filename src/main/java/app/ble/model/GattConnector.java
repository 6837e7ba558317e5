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
     * Requests an update of the connection parameters.
     *
     * @param connectionPriority the priority to use for the connection
     */
    void setCharacteristicNotify(
            UUID serviceUuid,
            boolean queueRequest,
            long operationTimeoutMs,
            int connectionPriority,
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
