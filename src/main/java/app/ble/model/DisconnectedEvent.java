/*
 * Disconnected state as a StateBase event, exposed through one reusable INSTANCE.
 */
package app.ble.model;

public final class DisconnectedEvent extends StateBase {

    public static final DisconnectedEvent INSTANCE = new DisconnectedEvent();


    public DisconnectedEvent() {
        super(null);
    }
}
