/*
 * Connected state as a StateBase event, exposed through one reusable INSTANCE.
 */
package app.ble.model;

public final class ConnectedEvent extends StateBase {

    public static final ConnectedEvent INSTANCE = new ConnectedEvent();


    public ConnectedEvent() {
        super(null);
    }
}
