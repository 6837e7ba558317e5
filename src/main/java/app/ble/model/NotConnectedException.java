package app.ble.model;

/**
 * An exception thrown to indicate a device is not in connected state.
 */
public final class NotConnectedException extends Exception {
    /**
     * A checked exception; disconnect() declares it, so every caller must handle it.
     */
    public NotConnectedException() {
        super("Device is not connected");
    }
}
