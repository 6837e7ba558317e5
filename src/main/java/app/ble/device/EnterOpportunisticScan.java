/*
 * Runs on behalf of a TimeoutAction and reads the logger and the failure callback from that
 * action's session. It logs a debug message about entering opportunistic scan mode, then passes
 * DisconnectedEvent.INSTANCE to the session's onFailure callback.
 */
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
        Function4<LogLevel, String, String, Throwable, Unit> logger = timeoutAction.getSession().getLogger();
        // The logger and the callback are optional; each step is skipped when its getter returns
        // null.
        if (logger != null) {
            logger.invoke(LogLevel.DEBUG, "SCAN", "entering opportunistic scan mode", null);
        }
        Function1 stateCallback = timeoutAction.getSession().getOnFailure();
        if (stateCallback != null) {
            stateCallback.invoke(DisconnectedEvent.INSTANCE);
        }
    }

    public EnterOpportunisticScan(TimeoutAction timeoutAction) {
        this.timeoutAction = timeoutAction;
    }
}
