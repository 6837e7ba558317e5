/*
 * Scan result as a StateBase event, exposed through one reusable INSTANCE.
 */
package app.ble.model;

public final class ScanResultEvent extends StateBase {

    public static final ScanResultEvent INSTANCE = new ScanResultEvent();

    public ScanResultEvent() {
        super(null);
    }
}
