package app.ble.model;

/**
 * Adapter state that is reported with the corresponding
 * Bluetooth status or Location status.
 */
public enum AdapterState {
    /**
     * Paired with a SystemStatusEvent saying whether Bluetooth or location changed.
     */
    ENABLED, DISABLED
}
