package app.ble.model;

/**
 * Type that provides access to a scanner.
 */
public interface ScannerProvider {
    /**
     * Returns the {@link BleScanner}.
     */
    BleScanner getScanner();
}
