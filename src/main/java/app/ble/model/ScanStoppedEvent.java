/*
 * Stopped scan as a StateBase event, exposed through one reusable INSTANCE.
 */
package app.ble.model;

public final class ScanStoppedEvent extends StateBase {
    public static final ScanStoppedEvent INSTANCE = new ScanStoppedEvent();
    public ScanStoppedEvent() {
        super(null);
    }
}
