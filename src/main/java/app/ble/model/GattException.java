package app.ble.model;

/**
 * An exception that represents errors encountered during interaction with a GATT server.
 */
public final class GattException extends Exception {
    /**
     * No message is set, so getMessage() returns null for this exception.
     */
    public GattException() {
        super();
    }
}
