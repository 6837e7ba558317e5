package app.ble.device;

public final class ScheduleRetryAltTask implements Runnable {
    public final ScanScheduler scheduler;
    public final GattOperation operation;
    public final int status;

    @Override public final void run() {
        // status is the GATT status the operation failed with; the operation's callback gets
        // the failure with that status's message.
        scheduler.failOperation(operation, scheduler.gattStatusMessage(status));
    }

    public ScheduleRetryAltTask(ScanScheduler scheduler, GattOperation operation, int status) {
        this.scheduler = scheduler;
        this.operation = operation;
        this.status = status;
    }
}
