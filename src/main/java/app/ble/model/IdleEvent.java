/*
 * Idle state as a StateBase event, exposed through one reusable INSTANCE.
 */
package app.ble.model;

public final class IdleEvent extends StateBase {

    public static final IdleEvent INSTANCE = new IdleEvent();


    public IdleEvent() {
        super(null);
    }
}
