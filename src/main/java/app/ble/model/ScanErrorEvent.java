/*
 * Scan error as a StateBase event, exposed through one reusable INSTANCE.
 */
package app.ble.model;

public final class ScanErrorEvent extends StateBase {

    public static final ScanErrorEvent INSTANCE = new ScanErrorEvent();


    public ScanErrorEvent() {
        super(null);
    }
}
