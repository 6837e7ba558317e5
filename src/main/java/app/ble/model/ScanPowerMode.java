package app.ble.model;

/**
 * Power mode used for Bluetooth LE scans.
 */
public enum ScanPowerMode {
    /**
     * Reordering these constants changes their ordinal() values for anyone relying on them.
     */
    LOW_POWER, BALANCED, LOW_LATENCY
}
