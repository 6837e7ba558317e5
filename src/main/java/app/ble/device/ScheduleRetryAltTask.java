package app.ble.device;

public final class ScheduleRetryAltTask implements Runnable {
    public final ScanScheduler scheduler;
    public final GattOperation callback;
    public final int attempt;

    @Override public final void run() {
        // attempt holds the GATT status the operation failed with; the operation's callback gets
        // the failure with that status's message.
        scheduler.failOperation(callback, scheduler.gattStatusMessage(attempt));
    }

    public ScheduleRetryAltTask(ScanScheduler scheduler, GattOperation callback, int attempt) {
        this.scheduler = scheduler;
        this.callback = callback;
        this.attempt = attempt;
    }
}
