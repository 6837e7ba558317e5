/*
 * Ends a scan that has run too long. It logs a debug message when a logger is set, stops the
 * scanner using the restarter's scan callback, and closes the session. It then sends
 * ScanStoppedEvent.INSTANCE to the session's onFailure callback if that callback is not null.
 */
package app.ble.device;

import app.ble.model.LogLevel;
import app.ble.model.ScanStoppedEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class StopScanTimeout implements Runnable {
    public final ScanRestarter restarter;

    @Override public final void run() {
        Function4<LogLevel, String, String, Throwable, Unit> logger = restarter.getSession().getLogger();
        if (logger != null) {
            logger.invoke(LogLevel.DEBUG, "SCAN", "stop scanning after scanning too long", null);
        }
        restarter.getScanner().stopScan(restarter.getScanCallback());
        restarter.getSession().close();
        Function1 stateCallback = restarter.getSession().getOnFailure();
        if (stateCallback != null) {
            stateCallback.invoke(ScanStoppedEvent.INSTANCE);
        }
    }

    public StopScanTimeout(ScanRestarter restarter) {
        this.restarter = restarter;
    }
}
