/*
 * Casts the target to ReadOperation and passes the identifier, wrapped in Success, to that
 * operation's callback; a target of any other GattOperation kind makes run throw
 * ClassCastException.
 */
package app.ble.device;

import net.grandcentrix.either.Success;

public final class NotifyWriteSuccess implements Runnable {
    public final GattOperation target;
    public final DeviceIdentifier result;

    @Override public final void run() {
        GattOperation.ReadOperation readOperation = (GattOperation.ReadOperation) target;
        readOperation.getCallback().invoke(new Success<>(result));
    }

    public NotifyWriteSuccess(GattOperation target, DeviceIdentifier result) {
        this.target = target;
        this.result = result;
    }
}
