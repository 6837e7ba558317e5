package app.ble.model;

/**
 * Exception type that occurs when the connection was closed.
 */
public final class ConnectionClosedException extends Exception {
    /**
     * The message is fixed; no cause or detail can be attached here.
     */
    public ConnectionClosedException() {
        super("Connection closed");
    }
}
