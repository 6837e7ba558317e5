package app.ble.model;

/**
 * Policy applied when a scan has to be restarted.
 */
public enum ReconnectPolicy {
    /**
     * Used by BleScanner.startScan; BleConnection.connect takes an int reconnect instead.
     */
    RESTART,
    OPPORTUNISTIC,
    ERROR,
}
