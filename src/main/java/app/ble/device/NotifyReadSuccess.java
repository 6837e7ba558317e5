/*
 * Casts the target to WriteOperation and passes the identifier, wrapped in Success, to that
 * operation's callback; a target of any other GattOperation kind makes run throw
 * ClassCastException.
 */
package app.ble.device;

import net.grandcentrix.either.Success;

public final class NotifyReadSuccess implements Runnable {
    public final GattOperation target;
    public final DeviceIdentifier result;

    @Override public final void run() {
        GattOperation.WriteOperation writeOperation = (GattOperation.WriteOperation) target;
        writeOperation.getCallback().invoke(new Success<>(result));
    }

    public NotifyReadSuccess(GattOperation target, DeviceIdentifier result) {
        this.target = target;
        this.result = result;
    }
}
