package app.ble.model;

/**
 * Exception type for an operation that doesn't complete within the specified time.
 */
public final class OperationTimeoutException extends Exception {
    /**
     * The message is fixed; no cause or detail can be attached here.
     */
    public OperationTimeoutException() {
        super("Operation timed out");
    }
}
