package app.ble.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.grandcentrix.either.Either;

/**
 * connect takes an int reconnect rather than a ReconnectPolicy.
 */
public interface BleConnection extends ScannerProvider {
    /**
     * Connects to the remote device.
     */
    void connect(
            final int reconnect,
            final ConnectionParameters params,
            final Function1<? super Either<? extends Throwable, ? extends BleDevice>, Unit> onResult
   );

    /**
     * Disconnects from the remote device.
     * <p>
     * If this operation is attempted on a disconnected device, a {@link NotConnectedException} will be
     * thrown.
     */
    void disconnect() throws NotConnectedException;

    /**
     * Removes a listener for events of this connection.
     *
     * @param onResult sink to receive the events
     */
    void removeStateListener(final Function1<? super ConnectionState, Unit> onResult);

    /**
     * Registers a listener for events of this connection.
     */
    boolean addStateListener(final Function1<? super ConnectionState, Unit> onResult);

    /**
     * Applies the default arguments of {@link BleConnection#connect}.
     */
    public static final class ConnectDefaults {
        /**
         * Fills in connect arguments the caller left out. Bit 1 of mask marks reconnect as
         * omitted, bit 2 marks params. The last argument is ignored.
         */
        public static void connect$default(BleConnection connection, int reconnect, ConnectionParameters params, Function1 onResult, int mask, Object unused) {
            // An omitted reconnect becomes 1; for example, mask 3 replaces both reconnect and
            // params.
            if ((mask & 1) != 0) {
                reconnect = 1;
            }

            // An omitted params gets a new ConnectionParameters on every call.
            if ((mask & 2) != 0) {
                params = new ConnectionParameters();
            }

            connection.connect(reconnect, params, onResult);
        }
    }
}
