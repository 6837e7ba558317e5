/*
 * A RateLimiter whose allow() returns true on every call, so nothing is throttled.
 */
package app.ble.device;

public final class AlwaysAllowGate implements RateLimiter {
    @Override public boolean allow() {
        return true;
    }
}
