package app.ble.device;

public final class EnqueueTask implements Runnable {
    public final ScanScheduler scheduler;
    public final GattOperation callback;

    @Override public final void run() {
        scheduler.getOperationQueue().add(callback);
        // A size of 1 means the queue was empty before this add, so processing starts here.
        // Otherwise a run is already draining it.
        if (scheduler.getOperationQueue().size() == 1) {
            scheduler.processQueue();
        }
    }

    public EnqueueTask(ScanScheduler scheduler, GattOperation callback) {
        this.scheduler = scheduler;
        this.callback = callback;
    }
}
