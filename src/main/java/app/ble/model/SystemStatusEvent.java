package app.ble.model;

/**
 * Type of status event that is reported for the particular status effect
 */
public enum SystemStatusEvent {
    /**
     * Reported together with an AdapterState through BleScanner.setStateListener.
     */
    BLUETOOTH_STATUS_CHANGE, LOCATION_STATUS_CHANGE
}
