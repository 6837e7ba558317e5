package app.ble.model;

/**
 * Thrown when the request for an MTU did not succeed.
 */
public final class MtuRequestException extends Exception {
    /**
     * The message is fixed; callers cannot pass a cause or extra detail.
     */
    public MtuRequestException() {
        super("requestMtu failed");
    }
}
