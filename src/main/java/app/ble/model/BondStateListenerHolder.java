package app.ble.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.grandcentrix.either.Either;

/**
 * Bond status arrives as an Either holding a Throwable or a BondState; each change invokes
 * onStatus.
 */
public interface BondStateListenerHolder {
    enum BondState {
        /** Indicates the remote device is not bonded. */
        NOT_BOND,
        /** Indicates the remote device is bonding. */
        BONDING,
        /** Indicates the remote device is bonded. */
        BONDED
    }

    void bond(
            final Function1<? super Either<? extends Throwable, ? extends BondState>, Unit> onStatus
    );
}
