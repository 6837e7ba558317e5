package app.ble.device;

import app.ble.model.DisconnectedEvent;
import app.ble.model.LogLevel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * Logs the switch to opportunistic scanning, then reports ScanEntersOpportunisticMode to the state listener.
 */
public final class EnterOpportunisticScan implements Runnable {
    public final TimeoutAction timeoutAction;

    @Override public final void run() {
        // Each callback is optional; a null one is simply skipped.
        Function4<LogLevel, String, String, Throwable, Unit> function4 = timeoutAction.getSession().getLogger();
        if (function4 != null) {
            Unit asUnit = function4.invoke(LogLevel.DEBUG, "SCAN", "entering opportunistic scan mode", null);
        }
        Function1 stateCallback = timeoutAction.getSession().getOnFailure();
        if (stateCallback != null) {
            DisconnectedEvent event = DisconnectedEvent.INSTANCE;
            Unit asUnit2 = (Unit) stateCallback.invoke(event);
        }
    }

    public EnterOpportunisticScan(TimeoutAction timeoutAction) {
        this.timeoutAction = timeoutAction;
    }
}
