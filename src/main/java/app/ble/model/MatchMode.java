package app.ble.model;

/**
 * Match mode used for Bluetooth LE scans.
 */
public enum MatchMode {
    /**
     * Reordering these constants changes their ordinal() values for anyone relying on them.
     */
    AGGRESSIVE,
    STICKY
}
