package app.ble.device;

public interface Clock2 {
    /**
     * Milliseconds from a monotonic source, used to measure intervals.
     */
    public long elapsedMillis();
}
