/*
 * Two immutable flags, enabled and active, both true on construction.
 */
package app.ble.device;

public final class ScanFlags {
    public final boolean enabled;
    public final boolean active;

    public ScanFlags() {
        enabled = true;
        active = true;
    }
}
