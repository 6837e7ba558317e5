package app.ble.model;

/**
 * Transport type used to connect with a remote device.
 */
public enum TransportType {
    /**
     * Uses the transport with which the remote device supports.
     */
    AUTO,
    /**
     * Used to connect with remote device through BR_EDR transport.
     */
    BREDR,
    /**
     * Used to connect with remote device through BLE transport.
     */
    LE
}
