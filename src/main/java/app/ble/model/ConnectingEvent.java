/*
 * Connecting state as a StateBase event, exposed through one reusable INSTANCE.
 */
package app.ble.model;

public final class ConnectingEvent extends StateBase {

    public static final ConnectingEvent INSTANCE = new ConnectingEvent();


    public ConnectingEvent() {
        super(null);
    }
}
