package app.ble.device;

public final class ScheduleRetryAltTask implements Runnable {
    public final ScanScheduler scheduler;
    public final GattOperation callback;
    public final int attempt;

    @Override public final void run() {
        ScanScheduler scheduler = this.scheduler;
        // The retry delay comes from backoffDelay for this attempt number, so each attempt can
        // wait a different time.
        ScanScheduler.scheduleRetry(scheduler, callback, ScanScheduler.backoffDelay(scheduler, attempt));
    }

    public ScheduleRetryAltTask(ScanScheduler scheduler, GattOperation callback, int attempt) {
        this.scheduler = scheduler;
        this.callback = callback;
        this.attempt = attempt;
    }
}
