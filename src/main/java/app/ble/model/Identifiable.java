package app.ble.model;

/**
 * An object that can be identified via a unique string value.
 */
public interface Identifiable {
    /**
     * BleDevice and ScanRecord2 both expose a device through this identifier.
     */
    String getIdentifier();
}
