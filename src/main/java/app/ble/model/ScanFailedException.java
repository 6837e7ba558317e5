package app.ble.model;

/**
 * An exception thrown when a scan failed.
 */
public final class ScanFailedException extends Exception {
    /**
     * No message is set, so getMessage() returns null for this exception.
     */
    public ScanFailedException() { super(); }
}
