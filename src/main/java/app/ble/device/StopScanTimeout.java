package app.ble.device;

import app.ble.model.LogLevel;
import app.ble.model.ScanStoppedEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class StopScanTimeout implements Runnable {
    public final ScanRestarter session;

    /**
     * Fires when a scan has run too long and ends it.
     */
    @Override public final void run() {
        Function4<LogLevel, String, String, Throwable, Unit> function4 = session.getSession().getLogger();
        if (function4 != null) {
            Unit asUnit = function4.invoke(LogLevel.DEBUG, "SCAN", "stop scanning after scanning too long", null);
        }
        // The scan is stopped and the session closed before ScanStoppedEvent goes out, so
        // listeners only hear of the stop once it has happened.
        session.getScanner().stopScan(session.getScanCallback());
        session.getSession().close();
        Function1 stateCallback = session.getSession().getOnFailure();
        if (stateCallback != null) {
            ScanStoppedEvent event = ScanStoppedEvent.INSTANCE;
            Unit asUnit2 = (Unit) stateCallback.invoke(event);
        }
    }

    public StopScanTimeout(ScanRestarter session) {
        this.session = session;
    }
}
