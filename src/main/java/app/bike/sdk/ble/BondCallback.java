/*
 * Acts as a Boolean ValueListener that completes a waiting coroutine with Unit. It carries the
 * BondStateReceiver so that cleanup can reach it.
 */
package app.bike.sdk.ble;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

/* Resumes the waiting coroutine once the bond value turns true. */
public final class BondCallback implements ObservableValue.ValueListener<Boolean> {
    public final CancellableContinuation<Unit> continuation;
    public final BondStateReceiver bondManager;

    public BondCallback(CancellableContinuation<? super Unit> continuation, BondStateReceiver bondManager) {
        // The unchecked cast narrows the wildcard to Unit, which holds because only Unit.INSTANCE
        // is ever passed to resume.
        this.continuation = (CancellableContinuation<Unit>) continuation;
        this.bondManager = bondManager;
    }

    @Override
    public void onValueChanged(Boolean isBonded) {
        // Auto-unboxing, so a null value throws NullPointerException here, and false is ignored.
        if (isBonded) {
            // BondObserverRemover is the onCancellation handler of resume, so it runs if the
            // coroutine was cancelled when this resumption arrives.
            this.continuation.resume(Unit.INSTANCE, new BondObserverRemover(this.bondManager, this));
        }
    }
}
