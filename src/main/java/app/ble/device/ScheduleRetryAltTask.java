package app.ble.device;

public final class ScheduleRetryAltTask implements Runnable {
    public final ScanScheduler scheduler;
    public final GattOperation operation;
    public final int attempt;

    @Override public final void run() {
        // attempt holds the GATT status the operation failed with; the operation's callback gets
        // the failure with that status's message.
        scheduler.failOperation(operation, scheduler.gattStatusMessage(attempt));
    }

    public ScheduleRetryAltTask(ScanScheduler scheduler, GattOperation operation, int attempt) {
        this.scheduler = scheduler;
        this.operation = operation;
        this.attempt = attempt;
    }
}
