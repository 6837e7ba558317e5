package app.ble.device;

public final class CancelCallbackTask implements Runnable {
    public final ScanScheduler scheduler;
    public final GattOperation callback;

    @Override public final void run() {
        // Removes a pending timeoutAction so its timeout never fires. This has no effect if it was
        // not posted.
        scheduler.getHandler().removeCallbacks(callback.getTimeoutAction());
    }

    public CancelCallbackTask(ScanScheduler scheduler, GattOperation callback) {
        this.scheduler = scheduler;
        this.callback = callback;
    }
}
