/*
 * Removes the operation's pending timeout action from the scheduler's handler, so the timeout does
 * not fire for an operation that has already been handled.
 */
package app.ble.device;

public final class CancelCallbackTask implements Runnable {
    public final ScanScheduler scheduler;
    public final GattOperation operation;

    @Override public final void run() {
        scheduler.getHandler().removeCallbacks(operation.getTimeoutAction());
    }

    public CancelCallbackTask(ScanScheduler scheduler, GattOperation operation) {
        this.scheduler = scheduler;
        this.operation = operation;
    }
}
