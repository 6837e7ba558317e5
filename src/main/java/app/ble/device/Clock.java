/*
 * Source of elapsed milliseconds, so time can come from any implementation.
 */
package app.ble.device;

public interface Clock {
    public long elapsedMillis();
}
