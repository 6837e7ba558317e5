/*
 * Appends the operation to the scheduler's queue and starts processing only if the queue was empty
 * before the add.
 */
package app.ble.device;

public final class EnqueueTask implements Runnable {
    public final ScanScheduler scheduler;
    public final GattOperation operation;

    @Override public final void run() {
        scheduler.getOperationQueue().add(operation);
        // A size of 1 means only this operation is queued; any larger size means processing is
        // already under way and this one waits its turn.
        if (scheduler.getOperationQueue().size() == 1) {
            scheduler.processQueue();
        }
    }

    public EnqueueTask(ScanScheduler scheduler, GattOperation operation) {
        this.scheduler = scheduler;
        this.operation = operation;
    }
}
